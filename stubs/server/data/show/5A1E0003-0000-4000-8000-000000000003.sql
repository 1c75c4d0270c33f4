-- Stands in for the event service's servers: the show database of "Members Forum 2026" (the app
-- asks for a login first: con_detail.access_rights '2' in the user database).
INSERT INTO con_parent (key_id, company_name, website, type, active, status, show_id, client_id, updated) VALUES
 ('5A1E0003-0000-4000-8000-000000000003', 'Members Forum 2026', 'www.membersforum.example', 601, 1, 4, '5A1E0003-0000-4000-8000-000000000003', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO sup_mast (key_id, title, sub_type, display_order, type, active, status, show_id, client_id, updated) VALUES
 ('3E000003-0000-4000-8000-000000000011', 'Programme', 11, 1, 996, 1, 1, '5A1E0003-0000-4000-8000-000000000003', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('3E000003-0000-4000-8000-000000000049', 'News', 49, 2, 996, 1, 1, '5A1E0003-0000-4000-8000-000000000003', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO inv_mast (key_id, title, description, session_code, type, active, display_order, show_id, client_id, updated) VALUES
 ('5E550003-0000-4000-8000-000000000001', 'Annual Meeting', 'Reports and votes.', 'M1', 671, 1, 1, '5A1E0003-0000-4000-8000-000000000003', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO inv_detail (key_id, parent_key, custom_date1, custom_date2, type, sub_type, active, show_id, client_id, updated) VALUES
 ('5E55D003-0000-4000-8000-000000000001', '5E550003-0000-4000-8000-000000000001', '2026-03-04 10:00:00', '2026-03-04 12:00:00', 671, 1, 1, '5A1E0003-0000-4000-8000-000000000003', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO alerts (key_id, description, create_date, type, sub_type, active, show_id, client_id, updated) VALUES
 ('A1E00003-0000-4000-8000-000000000001', 'Agenda papers are online.', '2026-02-20 09:00:00', 628, 1, 1, '5A1E0003-0000-4000-8000-000000000003', 'YOUR_CLIENT_KEY', '2026-02-20 09:00:00');
