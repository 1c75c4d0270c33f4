-- Tech Summit 2025, home menu and colours: a custom menu link (net code 30, custom_text2 = the URL),
-- a code still in development (40), and the theme form (frm_detail 641/3 under the show's frm_mast
-- 991: section_text1 top bar, 2 bottom bar, 7/8 selected/unselected tab colour; AdminSetup.themeColor).
INSERT INTO sup_mast (key_id, title, sub_type, custom_text2, display_order, type, active, status, show_id, client_id, updated) VALUES
 ('3E000001-0000-4000-8000-000000000030', 'Venue Website', 30, 'www.techsummit.example/venue', 18, 996, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('3E000001-0000-4000-8000-000000000040', 'Evaluations', 40, NULL, 19, 996, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO frm_detail (key_id, parent_key, section_text1, section_text2, section_text7, section_text8, type, sub_type, active, show_id, client_id, updated) VALUES
 ('7E3E0001-0000-4000-8000-000000000001', '5E70F001-0000-4000-8000-000000000001', '#7A1F3D', '#FAFAFA', '#7A1F3D', '#808080', 641, 3, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
