-- Stands in for the event service's servers: Ada's registration at Tech Summit (con_parent 605)
-- and a pending appointment (net_itinerary 656/2, confirmed = 2, parent_key = the registration) at Bolt Cloud.
INSERT INTO con_parent (key_id, parent_key, first_name, last_name, type, sub_type, active, show_id, client_id, updated) VALUES
 ('9E000001-0000-4000-8000-000000000003', 'E0000000-0000-4000-8000-000000000001', 'Ada', 'Lovelace', 605, 3, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
INSERT INTO net_itinerary (key_id, parent_key, link_key, start_date, end_date, confirmed, type, sub_type, active, show_id, client_id, create_date, updated) VALUES
 ('A7000001-0000-4000-8000-000000000001', '9E000001-0000-4000-8000-000000000003', 'EC000001-0000-4000-8000-000000000002', '2025-06-11 14:00:00', '2025-06-11 14:30:00', 2, 656, 2, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-20 10:00:00', '2025-05-20 10:00:00');
