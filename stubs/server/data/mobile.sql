-- Stands in for the mobile support API's own data (stubserver.MobileApi, loaded into service.db):
-- the feed (posts by badge, likes, flags, comments) and the game (times, rules, stamps, scans) of
-- each show. Times are epoch seconds; a post's picture is the uploaded file (image) or, for these
-- samples, one drawn with its caption at image_size (width,height).
CREATE TABLE feed_posts (id INTEGER PRIMARY KEY, show_key TEXT, badge_id TEXT, message TEXT, image BLOB, caption TEXT, image_size TEXT, created INTEGER);
CREATE TABLE feed_likes (post_id INTEGER, badge_id TEXT, PRIMARY KEY (post_id, badge_id));
CREATE TABLE feed_flags (post_id INTEGER, badge_id TEXT, PRIMARY KEY (post_id, badge_id));
CREATE TABLE feed_comments (id INTEGER PRIMARY KEY, post_id INTEGER, badge_id TEXT, comment TEXT, created INTEGER);
CREATE TABLE games (show_key TEXT PRIMARY KEY, begin_time INTEGER, end_time INTEGER, rules TEXT);
CREATE TABLE stamps (show_key TEXT, code TEXT, name TEXT, point INTEGER, PRIMARY KEY (show_key, code));
CREATE TABLE scans (show_key TEXT, badge_id TEXT, code TEXT, created INTEGER, PRIMARY KEY (show_key, badge_id, code));

-- Tech Summit 2025; badges: 2001 Grace Hopper, 2002 Alan Turing, 1001 Ada Lovelace, 1002 Linus Pauling
INSERT INTO feed_posts (id, show_key, badge_id, message, caption, image_size, created) VALUES
 (1, '5A1E0001-0000-4000-8000-000000000001', '2002', 'Registration is quick this year.', NULL, NULL, 1749540600),
 (2, '5A1E0001-0000-4000-8000-000000000001', '1002', 'Who is going to the keynote?', NULL, NULL, 1749541200),
 (3, '5A1E0001-0000-4000-8000-000000000001', '1001', 'Notes from the sync session are up.', NULL, NULL, 1749548400),
 (4, '5A1E0001-0000-4000-8000-000000000001', '2002', 'Bring your questions to Room B.', NULL, NULL, 1749549600),
 (5, '5A1E0001-0000-4000-8000-000000000001', '1002', 'Coffee at Bean There is great.', NULL, NULL, 1749551400),
 (6, '5A1E0001-0000-4000-8000-000000000001', '2001', 'The hall at noon', 'Hall A at noon', '320,200', 1749556800),
 (7, '5A1E0001-0000-4000-8000-000000000001', '2001', 'Welcome to Tech Summit!', NULL, NULL, 1749560400);
INSERT INTO feed_likes VALUES (7, '2002'), (7, '1002'), (6, '1002');
INSERT INTO feed_comments (id, post_id, badge_id, comment, created) VALUES
 (1, 7, '2002', 'Glad to be here.', 1749561000),
 (2, 7, '1001', 'See you at the keynote.', 1749561600);

INSERT INTO games VALUES ('5A1E0001-0000-4000-8000-000000000001', 1735689600, 2145916800,
 '<html><body><h1>Summit Stamp Rally</h1><p>Scan the code at each booth to collect its stamp.</p></body></html>');
INSERT INTO stamps VALUES
 ('5A1E0001-0000-4000-8000-000000000001', 'ACME-101', 'Acme Devices booth', 10),
 ('5A1E0001-0000-4000-8000-000000000001', 'BOLT-102', 'Bolt Cloud booth', 20),
 ('5A1E0001-0000-4000-8000-000000000001', 'KEYNOTE-K1', 'Opening Keynote', 25),
 ('5A1E0001-0000-4000-8000-000000000001', '428adba621789399159d5fd2d259f0ad', 'Bookmark a session', 5);
INSERT INTO scans VALUES
 ('5A1E0001-0000-4000-8000-000000000001', '2001', 'ACME-101', 1749546000),
 ('5A1E0001-0000-4000-8000-000000000001', '2001', 'BOLT-102', 1749546600),
 ('5A1E0001-0000-4000-8000-000000000001', '2002', 'BOLT-102', 1749547200),
 ('5A1E0001-0000-4000-8000-000000000001', '1002', 'ACME-101', 1749547800);
