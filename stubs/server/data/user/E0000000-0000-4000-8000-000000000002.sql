-- Stands in for the event service's servers: a user whose account is no longer active.
INSERT INTO con_mast (key_id, first_name, last_name, client_id, updated) VALUES
 ('E0000000-0000-4000-8000-000000000002', 'Otto', 'Old', 'YOUR_CLIENT_KEY', '2025-05-01 09:00:00');
