-- Stands in for the event service's servers: attendees, their bios and answers, a private booth
-- staff member and gaming points for "Tech Summit 2025" (the planner and attendee screens).
INSERT INTO con_parent (key_id, parent_key, first_name, last_name, company_name, title, custom_link1, order_number, type, sub_type, status, active, flag_mobile, show_id, client_id, updated) VALUES
 ('9E000002-0000-4000-8000-000000000001', 'B1000000-0000-4000-8000-000000000011', 'Marie', 'Curie', 'Radium Ltd', 'Chemist', NULL, '1003', 605, 3, 3, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('9E000002-0000-4000-8000-000000000002', 'B1000000-0000-4000-8000-000000000012', 'Niels', 'Bohr', 'Atom Works', 'Physicist', NULL, '1004', 605, 3, 3, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('9E000002-0000-4000-8000-000000000003', 'B1000000-0000-4000-8000-000000000013', 'Pat', 'Private', 'Acme Devices', 'Sales', 'EC000001-0000-4000-8000-000000000001', '1005', 657, 3, 3, 1, 0, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO con_detail (key_id, parent_key, inv_dtl_key, title, display_order, type, sub_type, active, show_id, client_id, updated) VALUES
 ('9ED00002-0000-4000-8000-000000000001', '9E000002-0000-4000-8000-000000000001', '5A1E0001-0000-4000-8000-000000000001', 'Attendee', 1, 634, 3, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('9ED00002-0000-4000-8000-000000000002', '9E000002-0000-4000-8000-000000000002', '5A1E0001-0000-4000-8000-000000000001', 'Attendee', 1, 634, 3, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
-- the bio question (inv_mast net_code 1018) and an attendee question (870 form, type 5) with its options
INSERT INTO inv_mast (key_id, title, net_code, question_type, type, active, show_id, client_id, updated) VALUES
 ('B1010001-0000-4000-8000-000000000000', 'Biography', 1018, 1, 870, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('B1010002-0000-4000-8000-000000000000', 'Interests', NULL, 1, 870, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO inv_detail (key_id, parent_key, title, display_order, active, show_id, client_id, updated) VALUES
 ('B1010001-0000-4000-8000-000000000001', 'B1010001-0000-4000-8000-000000000000', 'Biography', 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('B1010002-0000-4000-8000-000000000001', 'B1010002-0000-4000-8000-000000000000', 'Radioactivity', 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO frm_mast (key_id, form_type, create_date, type, active, show_id, client_id, updated) VALUES
 ('B1020001-0000-4000-8000-000000000000', 5, '2025-05-01 09:00:00', 870, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO frm_detail (key_id, parent_key, link_key, title, display_order, type, sub_type, active, show_id, client_id, updated) VALUES
 ('B1020001-0000-4000-8000-000000000001', 'B1020001-0000-4000-8000-000000000000', 'B1010002-0000-4000-8000-000000000000', 'Interests', 1, 870, 5, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO sur_detail (key_id, parent_key, inv_dtl_key, description, active, show_id, client_id, updated) VALUES
 ('B1030001-0000-4000-8000-000000000001', '9E000002-0000-4000-8000-000000000001', 'B1010001-0000-4000-8000-000000000001', 'Two Nobel prizes, in physics and chemistry.', 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('B1030001-0000-4000-8000-000000000002', '9E000002-0000-4000-8000-000000000001', 'B1010002-0000-4000-8000-000000000001', NULL, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
