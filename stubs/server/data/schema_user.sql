-- Stands in for the event service's servers: the tables and columns of a user database (USER_DB) as the
-- app's SQL reads them. key_id is the primary key of every table; vstamp tells the server which
-- rows a user sync still has to bring. Dates are text in the form yyyy-MM-dd HH:mm:ss.
CREATE TABLE con_detail (
  key_id TEXT PRIMARY KEY,
  status INTEGER,
  auth_code TEXT,
  access_rights TEXT,
  inv_dtl_key TEXT,
  active INTEGER,
  client_id TEXT,
  type INTEGER,
  sub_type INTEGER,
  show_id TEXT,
  product_key TEXT,
  parent_key TEXT,
  create_date TEXT,
  updated TEXT,
  vstamp INTEGER
);
CREATE TABLE con_mast (
  key_id TEXT PRIMARY KEY,
  first_name TEXT,
  last_name TEXT,
  company_name TEXT,
  title TEXT,
  client_id TEXT,
  show_id TEXT,
  create_date TEXT,
  updated TEXT,
  vstamp INTEGER
);
CREATE TABLE con_parent (
  key_id TEXT PRIMARY KEY,
  company_name TEXT,
  custom_date1 TEXT,
  custom_date2 TEXT,
  updated TEXT,
  client_id TEXT,
  active INTEGER,
  type INTEGER,
  show_id TEXT,
  sub_type INTEGER,
  parent_key TEXT,
  create_date TEXT,
  first_name TEXT,
  last_name TEXT,
  vstamp INTEGER
);
CREATE TABLE frm_detail (
  key_id TEXT PRIMARY KEY,
  section_text1 TEXT,
  section_text2 TEXT,
  section_text3 TEXT,
  section_text4 TEXT,
  description TEXT,
  section_text8 TEXT,
  client_id TEXT,
  active INTEGER,
  type INTEGER,
  sub_type INTEGER,
  parent_key TEXT,
  show_id TEXT,
  create_date TEXT,
  updated TEXT,
  vstamp INTEGER
);
CREATE TABLE frm_mast (
  key_id TEXT PRIMARY KEY,
  show_id TEXT,
  client_id TEXT,
  active INTEGER,
  type INTEGER,
  create_date TEXT,
  updated TEXT,
  vstamp INTEGER
);
CREATE TABLE net_itinerary (
  key_id TEXT PRIMARY KEY,
  parent_key TEXT,
  description TEXT,
  link_key TEXT,
  create_date TEXT,
  confirmed INTEGER,
  type INTEGER,
  sub_type INTEGER,
  updated TEXT,
  start_date TEXT,
  end_date TEXT,
  show_id TEXT,
  active INTEGER,
  client_id TEXT,
  status INTEGER,
  vstamp INTEGER
);
CREATE TABLE scn_detail (
  key_id TEXT PRIMARY KEY,
  show_id TEXT,
  active INTEGER,
  session_id TEXT,
  parent_key TEXT,
  client_id TEXT,
  create_date TEXT,
  updated TEXT,
  vstamp INTEGER
);
