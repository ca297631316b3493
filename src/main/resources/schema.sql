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
