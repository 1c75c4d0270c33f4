-- Stands in for the event service's servers: the registered user ada@example.com. Her application
-- keys (con_parent type 669) are added from service.sql's app_keys when her database is sent.
INSERT INTO con_mast (key_id, first_name, last_name, company_name, title, client_id, updated) VALUES
 ('E0000000-0000-4000-8000-000000000001', 'Ada', 'Lovelace', 'Analytical Engines Ltd', 'Chief Scientist', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
-- a bookmark (656, sub_type 1 = session) with a note, on her Tech Summit application key
INSERT INTO net_itinerary (key_id, parent_key, link_key, description, type, sub_type, active, show_id, client_id, create_date, updated) VALUES
 ('B0000001-0000-4000-8000-000000000001', 'A0000001-0000-4000-8000-000000000001', '5E550001-0000-4000-8000-000000000001', 'Ask about offline sync', 656, 1, 1, '5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', '2025-05-20 10:00:00', '2025-05-20 10:00:00');
