-- Схема базы биллинга (MariaDB). Таблицы создаются, только если их ещё нет.

-- Договоры: номер (title) и пароль абонента (открытый или его MD5), входящий остаток (balance),
-- группа параметров договора, супердоговор (0 - нет), комментарий, режим баланса (0 - дебет, 1 - кредит).
CREATE TABLE IF NOT EXISTS contract (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(150) NOT NULL DEFAULT '',
	password VARCHAR(150) NOT NULL DEFAULT '',
	balance DECIMAL(15,2) NOT NULL DEFAULT 0,
	pgid INT NOT NULL DEFAULT 0,
	super_cid INT NOT NULL DEFAULT 0,
	comment VARCHAR(255) NOT NULL DEFAULT '',
	balance_mode TINYINT NOT NULL DEFAULT 0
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

-- Значения текстовых параметров договоров.
CREATE TABLE IF NOT EXISTS contract_parameter_type_1 (
	cid INT NOT NULL,
	pid INT NOT NULL,
	val VARCHAR(255) NOT NULL DEFAULT '',
	PRIMARY KEY (cid, pid)
);

-- Адреса параметров e-mail договоров, по строке на адрес.
CREATE TABLE IF NOT EXISTS contract_parameter_type_3 (
	cid INT NOT NULL,
	pid INT NOT NULL,
	email VARCHAR(255) NOT NULL,
	KEY (cid, pid)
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

-- Типы объектов договоров.
CREATE TABLE IF NOT EXISTS contract_object_type (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(150) NOT NULL DEFAULT ''
);

-- Параметры договора (pid), привязанные к типу объекта (type_id), в порядке pos.
CREATE TABLE IF NOT EXISTS contract_object_type_parameter (
	type_id INT NOT NULL,
	pid INT NOT NULL,
	pos INT NOT NULL DEFAULT 0,
	PRIMARY KEY (type_id, pid)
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

-- Платежи договоров.
CREATE TABLE IF NOT EXISTS contract_payment (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cid INT NOT NULL,
	dt DATE NOT NULL,
	pt INT NOT NULL,
	summa DECIMAL(15,2) NOT NULL,
	uid INT NOT NULL DEFAULT 0,
	comment TEXT,
	lm TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
	KEY (cid, dt)
);

-- Типы платежей; type: 0 - тип, 1 - группа; parent_id - группа типа (NULL - корень).
CREATE TABLE IF NOT EXISTS contract_payment_types (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(150) NOT NULL DEFAULT '',
	type TINYINT NOT NULL DEFAULT 0,
	editable TINYINT(1) NOT NULL DEFAULT 1,
	parent_id INT
);

-- Типы расходов (payback 0) и возвратов (payback 1); type, editable, parent_id - как у типов платежей.
CREATE TABLE IF NOT EXISTS contract_charge_types (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(150) NOT NULL DEFAULT '',
	type TINYINT NOT NULL DEFAULT 0,
	editable TINYINT(1) NOT NULL DEFAULT 1,
	parent_id INT,
	payback TINYINT(1) NOT NULL DEFAULT 0
);

-- Модули, подключённые на договоры; autopayment - договору разрешён автоплатеж по модулю.
CREATE TABLE IF NOT EXISTS contract_module (
	cid INT NOT NULL,
	mid INT NOT NULL,
	autopayment TINYINT(1) NOT NULL DEFAULT 0,
	PRIMARY KEY (cid, mid)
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

-- Число подъездов и координаты дома (ADD COLUMN - и для баз, созданных без них).
ALTER TABLE address_house ADD COLUMN IF NOT EXISTS pod_count INT NOT NULL DEFAULT 0,
	ADD COLUMN IF NOT EXISTS latitude VARCHAR(20) NOT NULL DEFAULT '',
	ADD COLUMN IF NOT EXISTS longitude VARCHAR(20) NOT NULL DEFAULT '';

-- Параметры конфигурации домов: код, тип (string, date, boolean), наименование и значение.
CREATE TABLE IF NOT EXISTS address_house_config (
	house_id INT NOT NULL,
	id VARCHAR(50) NOT NULL,
	type VARCHAR(20) NOT NULL DEFAULT 'string',
	title VARCHAR(150) NOT NULL DEFAULT '',
	value TEXT,
	PRIMARY KEY (house_id, id)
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
	config TEXT NOT NULL DEFAULT ''
);

-- Тарифные планы; title_web - наименование в кабинете абонента.
CREATE TABLE IF NOT EXISTS tariff_plan (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(150) NOT NULL DEFAULT '',
	title_web VARCHAR(150) NOT NULL DEFAULT ''
);

-- Модули, тарифы которых входят в тарифный план.
CREATE TABLE IF NOT EXISTS tariff_plan_module (
	tpid INT NOT NULL,
	mid INT NOT NULL,
	PRIMARY KEY (tpid, mid)
);

-- Тарифные планы договоров на период date1 - date2 (NULL - без границы); emid, eid - модуль и
-- сущность, к которым привязан тариф.
CREATE TABLE IF NOT EXISTS contract_tariff (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cid INT NOT NULL,
	tpid INT NOT NULL,
	date1 DATE,
	date2 DATE,
	comment VARCHAR(255) NOT NULL DEFAULT '',
	pos INT NOT NULL DEFAULT 0,
	emid INT NOT NULL DEFAULT 0,
	eid INT NOT NULL DEFAULT 0,
	KEY (cid)
);

CREATE TABLE IF NOT EXISTS tariff_option (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(150) NOT NULL DEFAULT ''
);

-- Тарифные опции договоров: время действия (time_to NULL - бессрочно) и стоимость.
CREATE TABLE IF NOT EXISTS contract_tariff_option (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cid INT NOT NULL,
	option_id INT NOT NULL,
	time_from DATETIME NOT NULL,
	time_to DATETIME,
	summa DECIMAL(15,2) NOT NULL DEFAULT 0,
	KEY (cid)
);

-- Новости для абонентов; cid 0 - для всех договоров.
CREATE TABLE IF NOT EXISTS news (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cid INT NOT NULL DEFAULT 0,
	dt DATE NOT NULL,
	title VARCHAR(255) NOT NULL DEFAULT '',
	body TEXT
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

-- Автоплатежи договоров (cid) по модулям (mid): mode - режим (0 - выключен, 1 - еженедельный,
-- 2 - ежемесячный, 3 - автоматический), период действия (time_to NULL - действующий), данные режима.
CREATE TABLE IF NOT EXISTS autopayment (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cid INT NOT NULL,
	mid INT NOT NULL,
	mode TINYINT NOT NULL DEFAULT 0,
	sum DECIMAL(15,2) NOT NULL DEFAULT 0,
	time_from DATETIME NOT NULL,
	time_to DATETIME,
	mode_data TEXT NOT NULL,
	access_token VARCHAR(255),
	KEY (cid, mid)
);

-- Адреса плательщиков договоров по модулям; mid 0 - общий для всех модулей.
CREATE TABLE IF NOT EXISTS contract_customer_address (
	cid INT NOT NULL,
	mid INT NOT NULL,
	address VARCHAR(255),
	PRIMARY KEY (cid, mid)
);

-- E-mail плательщиков (customer_id) договоров.
CREATE TABLE IF NOT EXISTS contract_customer_email (
	cid INT NOT NULL,
	customer_id INT NOT NULL,
	email VARCHAR(255) NOT NULL,
	KEY (cid)
);

-- Правила удаления договоров: type - 0 по сроку, 1 по сумме; time_type - тип срока правила по сумме
-- (0 месяцы, 1 дни); labels и statuses - коды меток и статусов договоров через запятую.
CREATE TABLE IF NOT EXISTS contract_remove_rule (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(255) NOT NULL,
	type TINYINT NOT NULL,
	date1 DATE,
	date2 DATE,
	labels VARCHAR(255) NOT NULL DEFAULT '',
	statuses VARCHAR(255) NOT NULL DEFAULT '',
	time_count INT NOT NULL DEFAULT 0,
	balance DECIMAL(15,2),
	time_type TINYINT,
	comment TEXT
);

-- Статусы договора.
CREATE TABLE IF NOT EXISTS contract_status_list (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(255) NOT NULL
);

-- Метки договоров.
CREATE TABLE IF NOT EXISTS contract_label (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(255) NOT NULL
);

-- Транзакции примера модуля платежей (модуль example): договор (cid), создание и обработка,
-- код транзакции платёжной системы, статус (new, paid, error), способ оплаты (CARD, QR_SBP),
-- автоплатёж, реквизиты (строки ключ=значение).
CREATE TABLE IF NOT EXISTS example_transaction (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cid INT NOT NULL DEFAULT 0,
	create_dt DATETIME NOT NULL,
	transaction_dt DATETIME,
	transaction_id VARCHAR(100),
	status VARCHAR(20) NOT NULL DEFAULT 'new',
	sum DECIMAL(15,2) NOT NULL,
	type VARCHAR(10) NOT NULL DEFAULT 'CARD',
	autopayment TINYINT(1) NOT NULL DEFAULT 0,
	params TEXT
);

-- Категории ресурсов VLAN и IP (parent_id 0 - верхний уровень).
CREATE TABLE IF NOT EXISTS inv_vlan_category (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	parent_id INT NOT NULL DEFAULT 0,
	title VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS inv_ip_category (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	parent_id INT NOT NULL DEFAULT 0,
	title VARCHAR(255) NOT NULL
);

-- Ресурсы VLAN: диапазон номеров и период действия.
CREATE TABLE IF NOT EXISTS inv_vlan_resource (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	category_id INT NOT NULL,
	title VARCHAR(255) NOT NULL DEFAULT '',
	vlan_from INT NOT NULL DEFAULT 0,
	vlan_to INT NOT NULL DEFAULT 0,
	date_from DATE,
	date_to DATE,
	comment TEXT,
	KEY (category_id)
);

-- IP-ресурсы: диапазон адресов байтами адреса.
CREATE TABLE IF NOT EXISTS inv_ip_resource (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	category_id INT NOT NULL,
	address_from VARBINARY(16) NOT NULL,
	address_to VARBINARY(16) NOT NULL,
	KEY (category_id)
);

-- Использование ресурсов подписчиками - сервисами абонентов (inet_serv).
CREATE TABLE IF NOT EXISTS inv_vlan_resource_subscription (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	resource_id INT NOT NULL,
	vlan INT NOT NULL,
	subscriber_id INT NOT NULL,
	date_from DATE,
	date_to DATE,
	KEY (resource_id)
);

CREATE TABLE IF NOT EXISTS inv_ip_resource_subscription (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	resource_id INT NOT NULL,
	address_from VARBINARY(16) NOT NULL,
	address_to VARBINARY(16) NOT NULL,
	subscriber_id INT NOT NULL,
	date_from DATE,
	date_to DATE,
	KEY (resource_id)
);

-- Сервисы абонентов модуля Inet и их договоры.
CREATE TABLE IF NOT EXISTS inet_serv (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	contract_id INT NOT NULL,
	title VARCHAR(255) NOT NULL DEFAULT ''
);

-- Лимит (кредит) договора: баланс с кредитом - сальдо плюс лимит.
ALTER TABLE contract ADD COLUMN IF NOT EXISTS balance_limit DECIMAL(15,2) NOT NULL DEFAULT 0;

-- Тип платежа и тип расхода, которыми записывается перенос средств с договора на субдоговоры.
INSERT IGNORE INTO contract_payment_types (id, title, editable) VALUES (1, 'Перенос средств', 0);
INSERT IGNORE INTO contract_charge_types (id, title, editable) VALUES (1, 'Перенос средств', 0);

-- Устройства модулей (module_id): тип (0 - папка), идентификатор, хост/порт, период действия
-- (пустая граница - открыта); типы, группы устройств и состав групп.
CREATE TABLE IF NOT EXISTS inv_device (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	module_id INT NOT NULL,
	type_id INT NOT NULL DEFAULT 0,
	title VARCHAR(255) NOT NULL DEFAULT '',
	identifier VARCHAR(255) NOT NULL DEFAULT '',
	host VARCHAR(255) NOT NULL DEFAULT '',
	date_from DATE,
	date_to DATE,
	KEY (module_id)
);

CREATE TABLE IF NOT EXISTS inv_device_type (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	module_id INT NOT NULL,
	title VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS inv_device_group (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	module_id INT NOT NULL,
	parent_id INT NOT NULL DEFAULT 0,
	title VARCHAR(255) NOT NULL,
	comment TEXT
);

CREATE TABLE IF NOT EXISTS inv_device_group_link (
	device_id INT NOT NULL,
	group_id INT NOT NULL,
	PRIMARY KEY (device_id, group_id)
);

-- Спецификации продуктов и период их действия.
CREATE TABLE IF NOT EXISTS inv_product_spec (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(255) NOT NULL,
	date_from DATE,
	date_to DATE
);

-- Атрибуты спецификаций сущностей (type - код EntitySpecAttrType) и значения адресных атрибутов
-- сущностей (устройств, спецификаций продуктов): дом.
CREATE TABLE IF NOT EXISTS entity_spec_attr (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(255) NOT NULL,
	type INT NOT NULL
);

CREATE TABLE IF NOT EXISTS entity_attr_address (
	entity_id INT NOT NULL,
	entity_spec_attr_id INT NOT NULL,
	house_id INT NOT NULL,
	PRIMARY KEY (entity_id, entity_spec_attr_id)
);
