-- The back-office tables and functions that the app's SQL names.

create table if not exists tblusername (
	username varchar(50) primary key,
	passwords varchar(50)
);

create table if not exists tblposgass (
	serialno numeric primary key,
	hoseno varchar(10),
	posdate date,
	postime varchar(8),
	unitprice numeric(12,2),
	liter numeric(12,2),
	posamount numeric(12,2),
	customercode varchar(20)
);

create table if not exists hlp_membercard (
	memberno varchar(13) primary key,
	arcode varchar(20),
	arname varchar(100),
	lname varchar(100),
	issuedate date,
	cancel char(1) default 'N',
	expariydate date,
	point numeric(12,2) default 0,
	pointvalues numeric(12,2)
);

create table if not exists tblmemberuseage (
	memberno varchar(13),
	credit numeric(12,2),
	usecredit numeric(12,2) default 0,
	expdate date,
	expdateyesno char(1) default 'N',
	cancel char(1) default 'N',
	whenupdate date,
	timeupdate varchar(8)
);

create table if not exists hlp_memberglass (
	memberno varchar(13) primary key,
	qtyglass numeric(12,2),
	free numeric(12,2)
);

-- the receipts of the pump sales, written by sp_eventreceivegass
create table if not exists tblreceivegass (
	serialno numeric,
	kind varchar(10),
	code varchar(10),
	discount numeric(12,2),
	amount numeric(12,2)
);

create or replace function toscreendate(d date) returns text as $$
	select to_char(d, 'DD/MM/YYYY');
$$ language sql;

create or replace function togetdate() returns date as $$
	select current_date;
$$ language sql;

-- the days from a to b
create or replace function sp_diffdate(a date, unit text, b date) returns integer as $$
	select b - a;
$$ language sql;

create or replace function sp_eventreceivegass(psserialno numeric, pskind text, pscode text, psdiscount numeric, psamount numeric) returns void as $$
	insert into tblreceivegass (serialno, kind, code, discount, amount) values (psserialno, pskind, pscode, psdiscount, psamount);
$$ language sql;

-- one point for each whole unit of the sale's amount, expiring a year later
create or replace function sp_eventmembercard(psserialno numeric, psmemberno text) returns void as $$
	insert into tblmemberuseage (memberno, credit, usecredit, expdate, expdateyesno, cancel, whenupdate, timeupdate)
	select psmemberno, floor(posamount), 0, current_date + interval '1 year', 'N', 'N', current_date, to_char(localtime, 'HH24:MI:SS')
	from tblposgass where serialno = psserialno;
$$ language sql;

create or replace function sp_memcutpoint(psarcode text) returns void as $$
	update tblmemberuseage set expdateyesno = 'Y'
	where expdate < current_date and memberno in (select memberno from hlp_membercard where arcode = psarcode);
	update hlp_membercard m set point = coalesce((select sum(credit - usecredit) from tblmemberuseage u
		where u.memberno = m.memberno and expdateyesno = 'N' and cancel = 'N'), 0)
	where arcode = psarcode;
$$ language sql;
