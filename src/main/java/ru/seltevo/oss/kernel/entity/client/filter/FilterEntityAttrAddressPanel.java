/*
 * Swing panel that builds an address filter for entity attributes. The city list is loaded once
 * when the panel is built, and choosing a city reloads the street list for it; both lists come
 * from the admin GetAddressDirectory request and start with the not-selected entry. getFilter
 * turns the current choice into a FilterEntityAttrAddress, which AddressUtils.filterQuery later
 * turns into SQL.
 */
package ru.seltevo.oss.kernel.entity.client.filter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.field.BGTextField;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.common.bean.Request;
import ru.seltevo.common.Utils;
import ru.seltevo.common.client.BGSwingUtilites;
import ru.seltevo.common.client.BGUComboBox;
import ru.seltevo.common.function.Async;
import ru.seltevo.common.model.IdTitle;
import ru.seltevo.oss.kernel.directories.address.common.bean.AddressEntityType;
import ru.seltevo.oss.kernel.entity.common.bean.EntitySpecAttr;
import ru.seltevo.oss.kernel.entity.common.bean.enums.EntitySpecAttrType;
import ru.seltevo.oss.kernel.entity.common.bean.filter.FilterEntityAttr;
import ru.seltevo.oss.kernel.entity.common.bean.filter.FilterEntityAttrAddress;
import seltevo.billing.module.admin.TransferManager;

/**
 * Фильтр по адресному атрибуту сущности: атрибут, город, улица и номер дома. Города и улицы города
 * берутся из адресного справочника.
 */
public class FilterEntityAttrAddressPanel
	extends BGUPanel
{
	private final BGUComboBox<EntitySpecAttr> attr = new BGUComboBox<>();
	/**
	 * Until the city list arrives it holds only the not-selected entry.
	 */
	private final BGUComboBox<IdTitle> city = new BGUComboBox<>();
	private final BGUComboBox<IdTitle> street = new BGUComboBox<>();
	private final BGTextField house = new BGTextField();

	/**
	 * @param entitySpecAttrMap атрибуты спецификаций сущностей по кодам, из них выбираются адресные
	 */
	public FilterEntityAttrAddressPanel( Map<Integer, EntitySpecAttr> entitySpecAttrMap )
	{
		super( new GridBagLayout() );
		// Keeps attributes with type code 2, which is ADDRESS; other attribute types are not
		// offered.
		attr.setData( entitySpecAttrMap.values().stream().filter( a -> a.getType() == EntitySpecAttrType.ADDRESS.getCode() ).toList() );
		city.setData( List.of( IdTitle.NO_SELECT ) );
		street.setData( List.of( IdTitle.NO_SELECT ) );
	}

	@Override
	protected void jbInit()
	{
		BGSwingUtilites.wrapEmptyBorder( this );
		String[] labels = { "Атрибут:", "Город:", "Улица:", "Дом:" };
		JComponent[] fields = { attr, city, street, house };
		for( int i = 0; i < fields.length; i++ )
		{
			// Labels and fields alternate in one column: RELATIVE places each cell under the
			// previous one, so the order of the arrays is the order on screen.
			add( new JLabel( labels[i] ), new GridBagConstraints( 0, GridBagConstraints.RELATIVE, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
			add( fields[i], new GridBagConstraints( 0, GridBagConstraints.RELATIVE, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets( 2, 0, 0, 0 ), 0, 0 ) );
		}
		// The glue is the only cell with vertical weight, so it takes the spare height and keeps
		// the rows at the top.
		add( Box.createVerticalGlue(), new GridBagConstraints( 0, GridBagConstraints.RELATIVE, 1, 1, 1, 1, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		// Улицы - выбранного города.
		city.addActionListener( e -> {
			// The code is read here, before the background call, so the loader uses the city
			// chosen at the moment of the event.
			int cityId = city.getSelectedItem().getId();
			// A city code of 0 or less resets the streets to the not-selected entry without a
			// request.
			Async.of( () -> cityId > 0 ? items( AddressEntityType.STREET, cityId ) : List.of( IdTitle.NO_SELECT ) ).thenSwing( street::setData );
		} );
		// Cities are requested with city 0.
		Async.of( () -> items( AddressEntityType.CITY, 0 ) ).thenSwing( city::setData );
	}

	@Override
	protected void initActions()
	{
		new BGActionRefresh( e -> {} );
	}

	/**
	 * Фильтр по выбранным атрибуту и адресу; null, если атрибут или город не выбран.
	 */
	public FilterEntityAttr getFilter()
	{
		// A missing attribute or city 0 means no address filter at all; street 0 and an empty
		// house stay in the filter and mean any street and any house.
		if( attr.getSelectedItem() == null || city.getSelectedItem().getId() == 0 )
			return null;

		FilterEntityAttrAddress filter = new FilterEntityAttrAddress();
		filter.setEntitySpecAttrId( attr.getSelectedItem().getId() );
		filter.setCityId( city.getSelectedItem().getId() );
		filter.setStreetId( street.getSelectedItem().getId() );
		filter.setHouse( house.getText() );
		return filter;
	}

	public void clearFilter()
	{
		// Index 0 is the not-selected entry that items puts first.
		city.setSelectedIndex( 0 );
		house.setText( "" );
	}

	/**
	 * Записи справочника (города или улицы города cityId) после пункта "не выбрано".
	 */
	private static List<IdTitle> items( AddressEntityType type, int cityId )
	{
		Request request = new Request();
		request.setModule( "admin" );
		request.setAction( "GetAddressDirectory" );
		// The mode is the type code, 1 for cities and 2 for streets.
		request.setAttribute( "mode", type.getCode() );
		request.setAttribute( "city", cityId );
		Document doc = TransferManager.getDocument( request );
		ClientUtils.checkStatus( doc );

		// The not-selected entry goes first, so a reply with no items still gives a one-entry
		// list.
		List<IdTitle> result = new ArrayList<>( List.of( IdTitle.NO_SELECT ) );
		NodeList items = doc.getElementsByTagName( "item" );
		for( int i = 0; i < items.getLength(); i++ )
		{
			Element item = (Element)items.item( i );
			result.add( new IdTitle( Utils.parseInt( item.getAttribute( "id" ) ), item.getAttribute( "title" ) ) );
		}
		return result;
	}
}
