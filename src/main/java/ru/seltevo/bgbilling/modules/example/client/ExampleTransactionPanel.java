/*
 * Fetches every transaction of the module from the server on each refresh, then filters, sorts,
 * pages and totals them on the client. refresh reads the filter widgets, load brings the full
 * list, and getSortComparator turns the table's current sort key into a comparator over whole
 * transactions. The model then receives only the rows of the current page, while the record count
 * and the sum cover all filtered transactions.
 */
package ru.seltevo.bgbilling.modules.example.client;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableRowSorter;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Unmarshaller;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import ru.seltevo.bgbilling.client.common.AbstractTransactionPanel;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.common.bean.AbstractTransactionStatus;
import ru.seltevo.bgbilling.common.bean.BGAbstractTransaction;
import ru.seltevo.bgbilling.common.bean.Request;
import ru.seltevo.bgbilling.common.bean.emuns.PaymentType;
import ru.seltevo.bgbilling.common.model.KeyValue;
import ru.seltevo.common.Utils;
import ru.seltevo.common.model.Page;
import seltevo.billing.module.admin.TransferManager;

/**
 * Монитор транзакций примера модуля платежей: транзакции, которые даёт сервер (действие TransactionList
 * модуля example), отобранные фильтрами, в порядке сортировки таблицы и по страницам; в меню строки -
 * "Открыть договор".
 */
public class ExampleTransactionPanel
	extends AbstractTransactionPanel
{
	/**
	 * Shared with the superclass through transactionModel; getValue also reads cell values from it
	 * so the list can be sorted the way the table shows it.
	 */
	private final ExampleTransactionTableModel model = new ExampleTransactionTableModel();

	public ExampleTransactionPanel()
	{
		transactionModel = model;
		// The first entry has a null code, which makes refresh skip the status filter.
		statusComboBox.setModel( new DefaultComboBoxModel<>( ExampleTransactionStatus.LIST.toArray( new AbstractTransactionStatus[0] ) ) );
		initPaymentMethods();
	}

	@Override
	protected void initActions()
	{
		// Each refresh fetches the full list from the server again; nothing is kept between
		// refreshes.
		new BGActionRefresh( e -> refresh() );
	}

	@Override
	protected void jbInit()
		throws Exception
	{
		super.jbInit();
		getTable().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		initPopupListener();
	}

	@Override
	protected void initPopupMenu()
	{
		JPopupMenu menu = new JPopupMenu();
		menu.add( getOpenContractMenuItem() );
		getTable().setPopupMenu( menu );
	}

	@Override
	protected JPanel getExtraFilterPanel()
	{
		JPanel panel = super.getExtraFilterPanel();
		panel.add( getIdFilterPanel() );
		panel.add( getContractFilterPanel() );
		return panel;
	}

	private void refresh()
		throws Exception
	{
		Date from = periodPanel.getDateFrom();
		Date to = periodPanel.getDateTo();
		String status = ((AbstractTransactionStatus)statusComboBox.getSelectedItem()).getCode();
		// Index 0 of the method list means no method filter; any other choice is compared with the
		// name of the transaction's type.
		Object method = paymentMethods.getSelectedIndex() > 0 ? paymentMethods.getSelectedItem() : null;
		KeyValue type = paymentTypes.getSelectedItem();
		String id = idField.getText().trim();
		String contract = contractTitleField.getText().trim();
		// Date bounds are inclusive at both ends. A null status, null method, null or ALL type, or
		// empty id or contract text lets every transaction through that filter. Any other type key
		// passes a transaction when isAutopayment() equals whether the key is AUTOPAYMENT. The id
		// must match exactly, but the contract title only has to contain the text, so "12" finds
		// contract "A-125".
		List<BGAbstractTransaction> list = load().stream()
			.filter( t -> !t.getCreateDate().before( from ) && !t.getCreateDate().after( to ) )
			.filter( t -> status == null || status.equals( t.getStatus() ) )
			.filter( t -> method == null || method.equals( t.getTransactionType().name() ) )
			.filter( t -> type == null || PaymentType.ALL.name().equals( type.getKey() ) || t.isAutopayment() == PaymentType.AUTOPAYMENT.name().equals( type.getKey() ) )
			.filter( t -> id.isEmpty() || id.equals( String.valueOf( t.getId() ) ) )
			.filter( t -> contract.isEmpty() || String.valueOf( t.getContractTitle() ).contains( contract ) )
			.sorted( getSortComparator() )
			.toList();

		Page page = pagePanel.getPage();
		page.setRecordCount( list.size() );
		// The page index is 1-based and clamped: with 45 records and page size 20, page 3 gives
		// first 40 and rows 40 to 44, and page 4 gives first 45 and an empty page instead of an
		// out-of-range subList.
		int first = Math.min( (page.getPageIndex() - 1) * page.getPageSize(), list.size() );
		model.setData( list.subList( first, Math.min( first + page.getPageSize(), list.size() ) ) );
		pagePanel.setPage( page );
		recordCountLabel.setText( "Записей: " + list.size() );
		// Summed over the whole filtered list, starting from zero, so an empty result shows a zero
		// sum.
		summaField.setText( Utils.formatBigDecimalSumm( list.stream().map( BGAbstractTransaction::getSum ).reduce( BigDecimal.ZERO, BigDecimal::add ) ) );
	}

	/**
	 * Порядок колонки сортировки таблицы - для всех отобранных транзакций, а не только для страницы.
	 */
	@SuppressWarnings( "unchecked" )
	private Comparator<BGAbstractTransaction> getSortComparator()
	{
		// Only the first sort key counts; any further keys are ignored.
		List<? extends RowSorter.SortKey> keys = getTable().getRowSorter().getSortKeys();
		if( keys.isEmpty() )
		{
			// With no sort key all transactions compare equal, and since sorted is stable on this
			// ordered stream the server's order is kept.
			return ( t1, t2 ) -> 0;
		}
		int column = keys.get( 0 ).getColumn();
		// The sorter's own comparator for that column makes the order match a sort of the table
		// itself. nullsFirst puts missing values first when ascending and, after reversed, last
		// when descending.
		Comparator<Object> values = Comparator.nullsFirst( (Comparator<Object>)((TableRowSorter<?>)getTable().getRowSorter()).getComparator( column ) );
		Comparator<BGAbstractTransaction> comparator = Comparator.comparing( t -> getValue( t, column ), values );
		return keys.get( 0 ).getSortOrder() == SortOrder.DESCENDING ? comparator.reversed() : comparator;
	}

	private Object getValue( BGAbstractTransaction transaction, int column )
	{
		// A comparator cannot throw checked exceptions, so a failure to read a cell leaves refresh
		// as an IllegalStateException.
		try
		{
			return model.getValueAt( transaction, column );
		}
		catch( Exception e )
		{
			throw new IllegalStateException( e );
		}
	}

	private static List<BGAbstractTransaction> load()
		throws Exception
	{
		Request request = new Request();
		request.setModule( "example" );
		request.setAction( "TransactionList" );
		Document doc = TransferManager.getDocument( request );
		// The reply status is checked before any element is parsed.
		ClientUtils.checkStatus( doc );

		// A new JAXB context is built on every load. Every "transaction" element at any depth
		// under the root is read in document order, with the target type given explicitly.
		Unmarshaller unmarshaller = JAXBContext.newInstance( BGAbstractTransaction.class ).createUnmarshaller();
		NodeList nodes = doc.getDocumentElement().getElementsByTagName( "transaction" );
		List<BGAbstractTransaction> list = new ArrayList<>();
		for( int i = 0; i < nodes.getLength(); i++ )
		{
			list.add( unmarshaller.unmarshal( nodes.item( i ), BGAbstractTransaction.class ).getValue() );
		}
		return list;
	}
}
