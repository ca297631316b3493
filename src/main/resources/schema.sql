-- Схема базы биллинга (MariaDB). Таблицы создаются, только если их ещё нет.

-- Договоры: группа параметров договора, супердоговор (0 - нет).
CREATE TABLE IF NOT EXISTS contract (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	pgid INT NOT NULL DEFAULT 0,
	super_cid INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS contract_pattern (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	pgid INT NOT NULL DEFAULT 0
);

-- Параметры договора; flags: 1 - история, 2 - запись абонентом, 4 - чтение абонентом, 8 - всегда виден.
CREATE TABLE IF NOT EXISTS contract_parameters_pref (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(255) NOT NULL,
	sort INT NOT NULL DEFAULT 0,
	script TEXT,
	pt INT NOT NULL DEFAULT 0,
	flags TINYINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS contract_parameter_group_name (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(255) NOT NULL
);

-- Параметры (pid) в группе (gid).
CREATE TABLE IF NOT EXISTS contract_parameter_group (
	gid INT NOT NULL,
	pid INT NOT NULL,
	PRIMARY KEY (gid, pid)
);

-- Значения параметров типа "список" (pid - параметр).
CREATE TABLE IF NOT EXISTS contract_parameter_type_7_values (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(255) NOT NULL,
	pid INT NOT NULL,
	inUse TINYINT(1) NOT NULL DEFAULT 1
);

-- Значение списка (pid), выбранное договору cid.
CREATE TABLE IF NOT EXISTS contract_parameter_type_7 (
	cid INT NOT NULL,
	pid INT NOT NULL,
	KEY (pid)
);

CREATE TABLE IF NOT EXISTS contract_parameter_type_multilist_values (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(255) NOT NULL,
	pid INT NOT NULL,
	inUse TINYINT(1) NOT NULL DEFAULT 1
);

-- Значения множественного списка (pid), выбранные договору cid.
CREATE TABLE IF NOT EXISTS contract_parameter_type_multilist_item (
	cid INT NOT NULL,
	pid INT NOT NULL,
	KEY (pid)
);

-- Расходы договора; payback - возврат.
CREATE TABLE IF NOT EXISTS contract_charge (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cid INT NOT NULL,
	dt DATE NOT NULL,
	pt INT NOT NULL,
	summa DECIMAL(15,2) NOT NULL,
	uid INT NOT NULL DEFAULT 0,
	comment TEXT,
	lm TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
	payback TINYINT(1) NOT NULL DEFAULT 0,
	KEY (cid, dt)
);

-- Адресный справочник.
CREATE TABLE IF NOT EXISTS address_country (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(150) NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS address_city (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	country_id INT NOT NULL DEFAULT 0,
	title VARCHAR(150) NOT NULL DEFAULT '',
	pos INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS address_street (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cityid INT NOT NULL DEFAULT 0,
	title VARCHAR(150) NOT NULL DEFAULT '',
	p_index VARCHAR(10) NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS address_area (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cityid INT NOT NULL DEFAULT 0,
	title VARCHAR(150) NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS address_quarter (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cityid INT NOT NULL DEFAULT 0,
	gid INT NOT NULL DEFAULT 0,
	title VARCHAR(150) NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS address_house (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	street_id INT NOT NULL DEFAULT 0,
	areaid INT NOT NULL DEFAULT 0,
	quarterid INT NOT NULL DEFAULT 0,
	house INT NOT NULL DEFAULT 0,
	frac VARCHAR(30) NOT NULL DEFAULT '',
	box_index VARCHAR(10) NOT NULL DEFAULT '',
	amount INT NOT NULL DEFAULT 0,
	comment TEXT
);

CREATE TABLE IF NOT EXISTS register_group (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(150) NOT NULL DEFAULT ''
);

-- Группы пользователей.
CREATE TABLE IF NOT EXISTS user_group (
	gr_code INT NOT NULL PRIMARY KEY,
	gr_name VARCHAR(150) NOT NULL DEFAULT ''
);

-- Раскладки столбцов таблиц клиента; пользователь 0 - раскладка по умолчанию.
CREATE TABLE IF NOT EXISTS user_table_param (
	uid INT NOT NULL,
	module VARCHAR(100) NOT NULL,
	table_id VARCHAR(100) NOT NULL,
	width TEXT,
	positions TEXT,
	hiddens TEXT,
	PRIMARY KEY (uid, module, table_id)
);

-- Модули и их конфигурация (строки "ключ=значение").
CREATE TABLE IF NOT EXISTS module (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(150) NOT NULL DEFAULT '',
	config TEXT
);

CREATE TABLE IF NOT EXISTS tariff_plan (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(150) NOT NULL DEFAULT ''
);

-- Модули, тарифы которых входят в тарифный план.
CREATE TABLE IF NOT EXISTS tariff_plan_module (
	tpid INT NOT NULL,
	mid INT NOT NULL,
	PRIMARY KEY (tpid, mid)
);

-- Значения адресных параметров договоров; address - текст адреса.
CREATE TABLE IF NOT EXISTS contract_parameter_type_2 (
	cid INT NOT NULL,
	pid INT NOT NULL,
	hid INT NOT NULL DEFAULT 0,
	flat VARCHAR(10) NOT NULL DEFAULT '',
	address VARCHAR(255) NOT NULL DEFAULT '',
	PRIMARY KEY (cid, pid)
);
