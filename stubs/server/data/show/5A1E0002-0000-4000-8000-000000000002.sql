-- Stands in for the event service's servers: the show database of "Partner Days 2025" (the app
-- asks for the access code 4711, from the user database's con_detail.auth_code).
INSERT INTO con_parent (key_id, company_name, website, type, active, status, show_id, client_id, updated) VALUES
 ('5A1E0002-0000-4000-8000-000000000002', 'Partner Days 2025', 'www.partnerdays.example', 601, 1, 3, '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO sup_mast (key_id, title, sub_type, display_order, type, active, status, show_id, client_id, updated) VALUES
 ('3E000002-0000-4000-8000-000000000011', 'Agenda', 11, 1, 996, 1, 1, '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('3E000002-0000-4000-8000-000000000013', 'Partners', 13, 2, 996, 1, 1, '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('3E000002-0000-4000-8000-000000000022', 'Documents', 22, 3, 996, 1, 1, '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('3E000002-0000-4000-8000-000000000049', 'Alerts', 49, 4, 996, 1, 1, '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('BA000002-0000-4000-8000-000000000001', 'Partner Days', 1, 1, 991, 1, 3, '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO inv_detail (key_id, title, custom_text6, type, active, show_id, client_id, updated) VALUES
 ('400E0002-0000-4000-8000-000000000001', 'Ballroom', 'Ground', 681, 1, '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO inv_mast (key_id, title, description, session_code, type, active, display_order, show_id, client_id, updated) VALUES
 ('5E550002-0000-4000-8000-000000000001', 'Partner Roadmap', 'What ships next year.', 'P1', 671, 1, 1, '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO inv_detail (key_id, parent_key, custom_date1, custom_date2, custom_link1, type, sub_type, active, show_id, client_id, updated) VALUES
 ('5E55D002-0000-4000-8000-000000000001', '5E550002-0000-4000-8000-000000000001', '2025-09-16 10:00:00', '2025-09-16 11:00:00', '400E0002-0000-4000-8000-000000000001', 671, 1, 1, '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO con_parent (key_id, parent_key, company_name, booth_no, display_order, website, type, status, active, show_id, client_id, updated) VALUES
 ('EC000002-0000-4000-8000-000000000001', NULL, 'Delta Integrations', '1', 1, NULL, 623, 3, 1, '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('ED000002-0000-4000-8000-000000000001', 'EC000002-0000-4000-8000-000000000001', 'Delta Integrations', NULL, NULL, 'www.delta.example', 635, 3, 1, '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO sup_mast (key_id, title, sub_type, custom_text3, display_order, type, active, status, show_id, client_id, updated) VALUES
 ('D0C00002-0000-4000-8000-000000000001', 'Partner Terms', 3, 'Partner_Terms.pdf', 1, 991, 1, 3, '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO alerts (key_id, description, create_date, type, sub_type, active, show_id, client_id, updated) VALUES
 ('A1E00002-0000-4000-8000-000000000001', 'Partner dinner at 19:00.', '2025-09-16 12:00:00', 628, 1, 1, '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', '2025-09-16 12:00:00');
