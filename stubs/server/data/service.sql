-- Stands in for the event service's servers: their own tables (clients, shows, users, passwords,
-- application keys, device tokens). Loaded into service.db by stubserver.DataStore.
CREATE TABLE clients (client_key TEXT PRIMARY KEY, name TEXT, server TEXT, default_user_key TEXT);
CREATE TABLE shows (show_key TEXT PRIMARY KEY, client_key TEXT, name TEXT);
-- password_sha256: hex SHA-256 of the password; the default user has none and cannot log in
CREATE TABLE users (user_key TEXT PRIMARY KEY, client_key TEXT, email TEXT, password_sha256 TEXT, active INTEGER);
-- a registered user has one key per show (device_key null); the default user one per device and show
CREATE TABLE app_keys (app_key TEXT PRIMARY KEY, user_key TEXT, show_key TEXT, device_key TEXT, create_date TEXT);
CREATE TABLE device_tokens (device_key TEXT, show_key TEXT, user_key TEXT, token TEXT, os_type TEXT, updated TEXT,
  PRIMARY KEY (device_key, show_key));

-- the client key is the app's BuildConfig.CLIENT_KEY; its server is reached through HostMap
INSERT INTO clients VALUES ('YOUR_CLIENT_KEY', 'Showcase Events', 'https://mobile.eventservices.example',
  'D0000000-0000-4000-8000-000000000001');

INSERT INTO shows VALUES ('5A1E0001-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', 'Tech Summit 2025');
INSERT INTO shows VALUES ('5A1E0002-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', 'Partner Days 2025');
INSERT INTO shows VALUES ('5A1E0003-0000-4000-8000-000000000003', 'YOUR_CLIENT_KEY', 'Members Forum 2026');

INSERT INTO users VALUES ('D0000000-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', NULL, NULL, 1);
-- ada@example.com / summit2025
INSERT INTO users VALUES ('E0000000-0000-4000-8000-000000000001', 'YOUR_CLIENT_KEY', 'ada@example.com',
  'd4501a395603dbca367993d091b0c262f4be5c082ee705453dc0693477f54366', 1);
-- old@example.com / retired (account no longer active)
INSERT INTO users VALUES ('E0000000-0000-4000-8000-000000000002', 'YOUR_CLIENT_KEY', 'old@example.com',
  '5b720147b6918dfc19baa0d7767cab75b76e17998837d04af43f2f3463c5350f', 0);

INSERT INTO app_keys VALUES ('A0000001-0000-4000-8000-000000000001', 'E0000000-0000-4000-8000-000000000001',
  '5A1E0001-0000-4000-8000-000000000001', NULL, '2025-05-02 10:00:00');
INSERT INTO app_keys VALUES ('A0000002-0000-4000-8000-000000000002', 'E0000000-0000-4000-8000-000000000001',
  '5A1E0002-0000-4000-8000-000000000002', NULL, '2025-05-02 10:00:00');
INSERT INTO app_keys VALUES ('A0000003-0000-4000-8000-000000000003', 'E0000000-0000-4000-8000-000000000001',
  '5A1E0003-0000-4000-8000-000000000003', NULL, '2025-05-02 10:00:00');
