-- exhibitors: Zenith Labs in booth 5 (not on the plan), Acme Labs a sub-exhibitor of
-- Acme Devices (group_key, display_order > 1), a booth staff member of Acme (657, custom_link1),
-- Acme's logo (question 1001), the categories question shown in Details (frm_detail 670/16) and
-- appointment slots (inv_detail 656 on the exhibitor: custom_date1/2 = start/end; Cobalt has none)
INSERT INTO con_parent (key_id, parent_key, group_key, company_name, booth_no, display_order, type, status, active, show_id, client_id, updated) VALUES
 ('EC000001-0000-4000-8000-000000000004', NULL, NULL, 'Zenith Labs', '5', 1, 623, 3, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('EC000001-0000-4000-8000-000000000005', NULL, 'EC000001-0000-4000-8000-000000000001', 'Acme Labs', '101', 2, 623, 3, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('ED000001-0000-4000-8000-000000000004', 'EC000001-0000-4000-8000-000000000004', NULL, 'Zenith Labs', NULL, NULL, 635, 3, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('ED000001-0000-4000-8000-000000000005', 'EC000001-0000-4000-8000-000000000005', NULL, 'Acme Labs', NULL, NULL, 635, 3, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO con_parent (key_id, parent_key, custom_link1, first_name, last_name, company_name, title, type, status, active, show_id, client_id, updated) VALUES
 ('E5000001-0000-4000-8000-000000000001', 'B1000000-0000-4000-8000-000000000021', 'EC000001-0000-4000-8000-000000000001', 'Sam', 'Stand', 'Acme Devices', 'Sales Lead', 657, 3, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO inv_mast (key_id, title, net_code, type, active, show_id, client_id, updated) VALUES
 ('10600001-0000-4000-8000-000000000000', 'Logo', 1001, 407, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO inv_detail (key_id, parent_key, title, custom_date1, custom_date2, type, display_order, active, show_id, client_id, updated) VALUES
 ('10600001-0000-4000-8000-000000000001', '10600001-0000-4000-8000-000000000000', 'Logo', NULL, NULL, NULL, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('5107A001-0000-4000-8000-000000000001', 'EC000001-0000-4000-8000-000000000001', 'Slot', '2025-06-10 10:00:00', '2025-06-10 10:30:00', 656, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('5107A001-0000-4000-8000-000000000002', 'EC000001-0000-4000-8000-000000000001', 'Slot', '2025-06-10 14:00:00', '2025-06-10 14:30:00', 656, 2, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00'),
 ('5107A001-0000-4000-8000-000000000003', 'EC000001-0000-4000-8000-000000000002', 'Slot', '2025-06-11 09:00:00', '2025-06-11 09:30:00', 656, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO sur_detail (key_id, parent_key, inv_dtl_key, title, description, active, show_id, client_id, updated) VALUES
 ('5D000001-0000-4000-8000-000000000006', 'ED000001-0000-4000-8000-000000000001', '10600001-0000-4000-8000-000000000001', 'Acme logo', 'acme.png', 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO frm_detail (key_id, link_key, type, sub_type, display_order, active, show_id, client_id, updated) VALUES
 ('F0D00001-0000-4000-8000-000000000001', 'CA000001-0000-4000-8000-000000000000', 670, 16, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
