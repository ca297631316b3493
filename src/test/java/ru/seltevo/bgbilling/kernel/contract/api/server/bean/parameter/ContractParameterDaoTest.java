/*
 * Tests the contract parameter DAOs against the test database: groups, parameter attributes and
 * their links to groups, and list and multi-list values. Each test starts from cleared tables on a
 * fresh connection that is closed afterwards. The tests create objects through update(), read them
 * back through list(), and check that deletion is refused with a message or code while contracts,
 * templates, groups or contract values still refer to the object, and allowed once they do not.
 */
package ru.seltevo.bgbilling.kernel.contract.api.server.bean.parameter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.TestDatabase;
import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGMessageException;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.parameter.ContractParameterGroup;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.parameter.ContractParameterGroupAttr;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.parameter.ContractParameterListItem;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.parameter.ContractParameterMultiListItem;
import ru.seltevo.common.model.IdTitle;
import ru.seltevo.common.dao.AbstractDirectoryIdDao;
import ru.seltevo.oss.kernel.entity.common.bean.enums.EntitySpecAttrType;

class ContractParameterDaoTest
{
	/**
	 * A new connection for each test, closed in tearDown.
	 */
	private Connection con;
	/**
	 * Shared by the attr() helper and the tests that link or list attributes.
	 */
	private ContractParameterGroupAttrDao attrDao;

	@BeforeEach
	void setUp()
		throws Exception
	{
		con = TestDatabase.connect();
		TestDatabase.clear( con, "contract", "contract_pattern", "contract_parameters_pref", "contract_parameter_group",
			"contract_parameter_group_name", "contract_parameter_type_7", "contract_parameter_type_7_values",
			"contract_parameter_type_multilist_item", "contract_parameter_type_multilist_values" );
		// Attributes are created through this DAO before each test uses them.
		attrDao = new ContractParameterGroupAttrDao( con );
	}

	@AfterEach
	void tearDown()
		throws Exception
	{
		con.close();
	}

	@Test
	void groupsCreateRenameListAndDeleteWhenUnused()
		throws Exception
	{
		ContractParameterGroupAttr phone = attr( "Телефон", EntitySpecAttrType.PHONE );
		ContractParameterGroupDao dao = new ContractParameterGroupDao( con );
		ContractParameterGroup group = ContractParameterGroup.builder().setTitle( "Физ. лица" ).build();
		// The first update() creates the group and gives it an id, which the link and the inserts
		// below rely on.
		dao.update( group );
		attrDao.updateLink( group.getId(), Set.of( phone.getId() ) );
		group.setTitle( "Физические лица" );
		// The second update() renames the same group rather than adding one.
		dao.update( group );

		List<ContractParameterGroup> groups = dao.list();
		assertEquals( List.of( "Физические лица" ), titles( groups ) );
		// The group read back carries its linked attributes.
		assertEquals( List.of( "Телефон" ), titles( groups.get( 0 ).getAttributeList() ) );

		// A contract using the group blocks its deletion.
		insert( "INSERT INTO contract SET pgid=?", group.getId() );
		assertEquals( "Удаление невозможно, группа используется в договорах.",
			assertThrows( BGMessageException.class, () -> dao.delete( group.getId() ) ).getMessage() );
		TestDatabase.clear( con, "contract" );
		// A contract template using the group blocks it as well.
		insert( "INSERT INTO contract_pattern SET pgid=?", group.getId() );
		assertEquals( "Удаление невозможно, группа используется в шаблонах договора.",
			assertThrows( BGMessageException.class, () -> dao.delete( group.getId() ) ).getMessage() );
		TestDatabase.clear( con, "contract_pattern" );

		// delete() returns the number of groups removed.
		assertEquals( 1, dao.delete( group.getId() ) );
		assertTrue( dao.list().isEmpty() );
		// Deleting the group also drops its attribute links.
		assertTrue( attrDao.list( group.getId() ).isEmpty() );
	}

	@Test
	void parametersCreateUpdateListLinkReorderAndDeleteWhenUnlinked()
		throws Exception
	{
		ContractParameterGroupAttr address = attr( "Адрес", EntitySpecAttrType.ADDRESS );
		ContractParameterGroupAttr email = attr( "E-mail", EntitySpecAttrType.EMAIL );
		// Ответственный не переводится в тип параметра: хранится тип 0 и в списках по группе не виден.
		ContractParameterGroupAttr person = attr( "Менеджер", EntitySpecAttrType.SERVICING_PERSON );
		// Creation order assigns the positions 1, 2 and 3.
		assertEquals( List.of( 1, 2, 3 ), List.of( address.getOrder(), email.getOrder(), person.getOrder() ) );

		email.setHistory( true );
		email.setCustomerRead( true );
		attrDao.update( email );
		// Reads back by a set of ids to check the stored flags.
		ContractParameterGroupAttr read = attrDao.list( Set.of( email.getId() ) ).get( 0 );
		assertEquals( EntitySpecAttrType.EMAIL.getCode(), read.getType() );
		assertTrue( read.isHistory() && read.isCustomerRead() );
		assertFalse( read.isCustomerWrite() || read.isAlwaysVisible() );

		assertEquals( List.of( "Адрес", "E-mail", "Менеджер" ), titles( attrDao.list() ) );
		// List 0 leaves out Менеджер, whose stored type is 0.
		assertEquals( List.of( "Адрес", "E-mail" ), titles( attrDao.list( 0 ) ) );
		// Links Адрес and Менеджер to group 5; only Адрес shows in its list.
		attrDao.updateLink( 5, Set.of( address.getId(), person.getId() ) );
		assertEquals( List.of( "Адрес" ), titles( attrDao.list( 5 ) ) );

		address.setOrder( 4 );
		email.setOrder( 1 );
		// With Адрес at 4, E-mail at 1 and Менеджер still at 3, the order becomes E-mail,
		// Менеджер, Адрес.
		attrDao.updateOrderPosition( List.of( address, email ) );
		assertEquals( List.of( "E-mail", "Менеджер", "Адрес" ), titles( attrDao.list() ) );

		// Адрес is linked to group 5, so it cannot be deleted; E-mail has no link and can.
		assertEquals( "Удаление невозможно, параметр используется в группе параметров.",
			assertThrows( BGMessageException.class, () -> attrDao.delete( address.getId() ) ).getMessage() );
		assertEquals( 1, attrDao.delete( email.getId() ) );
		assertEquals( List.of( "Менеджер", "Адрес" ), titles( attrDao.list() ) );
	}

	@Test
	void listAndMultiListValuesCreateListAndDeleteWhenNotChosen()
		throws Exception
	{
		// The DAO is built with 0 here; the list below shows that 0 reads the values of every
		// parameter while 1 reads only parameter 1.
		ContractParameterListItem no = value( new ContractParameterListItemDao( con, 0 ), new ContractParameterListItem(), "Нет", 1 );
		value( new ContractParameterListItemDao( con, 0 ), new ContractParameterListItem(), "Да", 1 );
		value( new ContractParameterListItemDao( con, 0 ), new ContractParameterListItem(), "Красный", 2 );
		assertEquals( 3, new ContractParameterListItemDao( con, 0 ).list().size() );
		// Compared as a set because the order of the list is not checked.
		assertEquals( Set.of( "Нет", "Да" ), Set.copyOf( titles( new ContractParameterListItemDao( con, 1 ).list() ) ) );

		ContractParameterMultiListItemDao multi = new ContractParameterMultiListItemDao( con, 1 );
		ContractParameterMultiListItem tv = value( multi, new ContractParameterMultiListItem(), "ТВ", 1 );
		value( multi, new ContractParameterMultiListItem(), "Интернет", 1 );
		value( multi, new ContractParameterMultiListItem(), "Аренда", 2 );
		// Values of parameter 1 come sorted by title, Интернет before ТВ.
		assertEquals( List.of( "Интернет", "ТВ" ), titles( multi.list() ) );
		assertEquals( List.of( "Аренда", "Интернет", "ТВ" ), titles( new ContractParameterMultiListItemDao( con, 0 ).list() ) );
		// Загруженное и переименованное значение остаётся у своего параметра.
		ContractParameterMultiListItem loaded = multi.list().get( 0 );
		loaded.setTitle( "Интернет 100" );
		multi.update( loaded );
		assertEquals( List.of( "Интернет 100", "ТВ" ), titles( multi.list() ) );

		// Contract 1 choosing these values blocks their deletion.
		insert( "INSERT INTO contract_parameter_type_7 SET cid=1, pid=?", no.getId() );
		insert( "INSERT INTO contract_parameter_type_multilist_item SET cid=1, pid=?", tv.getId() );
		// Refusal is reported by the exception code, not its message.
		assertEquals( "list.value.deleteError.isUsed",
			assertThrows( BGException.class, () -> new ContractParameterListItemDao( con, 1 ).delete( no.getId() ) ).getCode() );
		assertEquals( "list.value.deleteError.isUsed", assertThrows( BGException.class, () -> multi.delete( tv.getId() ) ).getCode() );
		TestDatabase.clear( con, "contract_parameter_type_7", "contract_parameter_type_multilist_item" );
		// Once the chosen values are gone, deletion succeeds and returns 1.
		assertEquals( 1, new ContractParameterListItemDao( con, 1 ).delete( no.getId() ) );
		assertEquals( 1, multi.delete( tv.getId() ) );
		assertEquals( List.of( "Да" ), titles( new ContractParameterListItemDao( con, 1 ).list() ) );
		assertEquals( List.of( "Интернет 100" ), titles( multi.list() ) );
	}

	private ContractParameterGroupAttr attr( String title, EntitySpecAttrType type )
		throws BGException
	{
		ContractParameterGroupAttr attr = new ContractParameterGroupAttr();
		attr.setTitle( title );
		attr.setType( type.getCode() );
		attrDao.update( attr );
		return attr;
	}

	/**
	 * Fills in the title and parameter id, lets the DAO save the item, and returns it for later
	 * use of its id.
	 */
	private static <T extends ContractParameterListItem> T value( AbstractDirectoryIdDao<T> dao, T item, String title, int parameterId )
		throws BGException
	{
		item.setTitle( title );
		item.setParameterId( parameterId );
		dao.update( item );
		return item;
	}

	private void insert( String query, int id )
		throws Exception
	{
		try( PreparedStatement ps = con.prepareStatement( query ) )
		{
			ps.setInt( 1, id );
			ps.executeUpdate();
		}
	}

	/**
	 * Reduces any IdTitle list to its titles so tests can compare plain strings.
	 */
	private static List<String> titles( List<? extends IdTitle> list )
	{
		return list.stream().map( IdTitle::getTitle ).toList();
	}
}
