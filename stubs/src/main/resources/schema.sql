-- Stand-in for the workflow platform's database: the tables that the plug-in and the stand-in engine use.
-- The start runs it on every start; it keeps what is there already.
create sequence if not exists oids start with 1;
create table if not exists processstates (oid bigint primary key, name varchar(100) not null);
create table if not exists processes (oid bigint primary key, id varchar(100) not null unique, state bigint not null);
create table if not exists activities (oid bigint primary key, id varchar(200) not null, process bigint not null,
	state bigint not null, activitydefinitionid varchar(100) not null);
create table if not exists pm_idx_modul_plano (processid varchar(100) primary key, data_transportu varchar(16),
	typ varchar(255), magazyn varchar(255), status varchar(255), nr_trasy varchar(255), rodzaj_ladunku varchar(255),
	ilosc_opakowan bigint, nr_dowodu_dostawy varchar(255), rodzaj_transportu varchar(255),
	nr_rejestracyjny varchar(255), kontrahent varchar(255), realizator varchar(255), spedycja varchar(255),
	zlecajacy varchar(255), uwagi varchar(4000), nr_transportu varchar(255), miejsce_rozladunku varchar(255));
create table if not exists users (username varchar(100) primary key, fullname varchar(255) not null);
merge into processstates key (oid) values (1000000, 'open.running'), (1000006, 'closed.completed');
merge into users key (username) values ('admin', 'Administrator'), ('jkowalski', 'Jan Kowalski'),
	('anowak', 'Anna Nowak');
