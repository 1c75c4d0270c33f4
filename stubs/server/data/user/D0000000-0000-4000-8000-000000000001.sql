-- Stands in for the event service's servers: the client's default (anonymous) user.
INSERT INTO con_mast (key_id, first_name, last_name, client_id, updated) VALUES
 ('D0000000-0000-4000-8000-000000000001', 'Guest', NULL, 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
