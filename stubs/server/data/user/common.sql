-- Stands in for the event service's servers: the rows every user database of the client holds,
-- the show listing and its access rules (read by events/ShowSelectionController and
-- dbdownload/AccessRightQuery). con_detail 991/12: status 3 live, 4 upcoming (the listing offers
-- no download for it, so the login show is live); auth_code = the access code to enter;
-- access_rights '2' = login needed.
INSERT INTO con_parent (key_id, company_name, custom_date1, custom_date2, client_id, active, type, updated) VALUES
 ('5A1E0001-0000-4000-8000-000000000001', 'Tech Summit 2025', '2025-06-10 08:00:00', '2025-06-11 18:00:00', 'YOUR_CLIENT_KEY', 1, 601, '2025-05-01 09:00:00'),
 ('5A1E0002-0000-4000-8000-000000000002', 'Partner Days 2025', '2025-09-16 09:00:00', '2025-09-17 17:00:00', 'YOUR_CLIENT_KEY', 1, 601, '2025-05-01 09:00:00'),
 ('5A1E0003-0000-4000-8000-000000000003', 'Members Forum 2026', '2026-03-04 09:00:00', '2026-03-04 17:00:00', 'YOUR_CLIENT_KEY', 1, 601, '2025-05-01 09:00:00');
INSERT INTO con_detail (key_id, inv_dtl_key, status, auth_code, access_rights, client_id, active, type, sub_type, updated) VALUES
 ('C0000001-0000-4000-8000-000000000001', '5A1E0001-0000-4000-8000-000000000001', 3, NULL, '1', 'YOUR_CLIENT_KEY', 1, 991, 12, '2025-05-01 09:00:00'),
 ('C0000002-0000-4000-8000-000000000002', '5A1E0002-0000-4000-8000-000000000002', 3, '4711', '1', 'YOUR_CLIENT_KEY', 1, 991, 12, '2025-05-01 09:00:00'),
 ('C0000003-0000-4000-8000-000000000003', '5A1E0003-0000-4000-8000-000000000003', 3, NULL, '2', 'YOUR_CLIENT_KEY', 1, 991, 12, '2025-05-01 09:00:00');
INSERT INTO frm_mast (key_id, show_id, client_id, active, type, updated) VALUES
 ('F0000001-0000-4000-8000-000000000001', '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', 1, 991, '2025-05-01 09:00:00'),
 ('F0000002-0000-4000-8000-000000000002', '5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', 1, 991, '2025-05-01 09:00:00'),
 ('F0000003-0000-4000-8000-000000000003', '5A1E0003-0000-4000-8000-000000000003', 'YOUR_CLIENT_KEY', 1, 991, '2025-05-01 09:00:00');
-- the venue form (641/15): venue, city, state, country, dates as text, description
INSERT INTO frm_detail (key_id, parent_key, section_text1, section_text2, section_text3, section_text4, section_text8, description, client_id, active, type, sub_type, updated) VALUES
 ('F1000001-0000-4000-8000-000000000001', 'F0000001-0000-4000-8000-000000000001', 'Harbour Convention Centre', 'Portland', 'OR', 'USA', 'June 10-11, 2025', 'Two days of talks and an exhibition hall.', 'YOUR_CLIENT_KEY', 1, 641, 15, '2025-05-01 09:00:00'),
 ('F1000002-0000-4000-8000-000000000002', 'F0000002-0000-4000-8000-000000000002', 'Riverside Hotel', 'Austin', 'TX', 'USA', 'September 16-17, 2025', 'For partners only: enter the access code from your invitation.', 'YOUR_CLIENT_KEY', 1, 641, 15, '2025-05-01 09:00:00'),
 ('F1000003-0000-4000-8000-000000000003', 'F0000003-0000-4000-8000-000000000003', 'Grand Hall', 'Denver', 'CO', 'USA', 'March 4, 2026', 'For registered members: log in to open.', 'YOUR_CLIENT_KEY', 1, 641, 15, '2025-05-01 09:00:00');
