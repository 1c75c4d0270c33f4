-- Stands in for the event service's servers: more of Tech Summit 2025's home menu (net codes 41
-- dashboard, 21 videos, 15 Twitter (custom_text2 = the account), 18 about, 68 another app
-- (custom_text2 = its application id), 99 powered by, 23 documents of a kind with no rows,
-- 50 direct messages), its videos (991/21) and an attendee known by one name.
INSERT INTO sup_mast (key_id, title, sub_type, custom_text2, display_order, type, active, status, show_id, client_id, updated) VALUES
 ('3E000001-0000-4000-8000-000000000041', 'My Dashboard', 41, NULL, 20, 996, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('3E000001-0000-4000-8000-000000000021', 'Videos', 21, NULL, 21, 996, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('3E000001-0000-4000-8000-000000000015', 'Twitter', 15, '@techsummit', 22, 996, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('3E000001-0000-4000-8000-000000000018', 'About the Show', 18, NULL, 23, 996, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('3E000001-0000-4000-8000-000000000068', 'Show Guide App', 68, 'com.example.showguide', 24, 996, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('3E000001-0000-4000-8000-000000000099', 'Powered by', 99, NULL, 25, 996, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('3E000001-0000-4000-8000-000000000023', 'Handouts', 23, NULL, 26, 996, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('3E000001-0000-4000-8000-000000000050', 'Messages', 50, NULL, 27, 996, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO sup_mast (key_id, title, sub_type, custom_text4, custom_text5, display_order, type, active, status, show_id, client_id, updated) VALUES
 ('71DE0001-0000-4000-8000-000000000001', 'Keynote Highlights', 21, 'https://video.techsummit.example/keynote', 'The opening keynote in ten minutes.', 1, 991, 1, 3, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO con_parent (key_id, parent_key, first_name, last_name, order_number, type, sub_type, status, active, show_id, client_id, updated) VALUES
 ('9E000001-0000-4000-8000-000000000005', 'B1000000-0000-4000-8000-000000000005', 'Cher', NULL, '2005', 605, 3, 3, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
