/*
 * Abstract Swing panel shared by module device lists, with a DeviceFilter on the left and a device
 * table on the right. Its refresh action copies the filter's main fields and attribute filters
 * into a new DeviceFilters, passes it to the subclass's deviceList and loads the result into the
 * table model. Subclasses supply the service, the device type class and the query. The model is
 * package-visible, so DeviceSelectDialog can read the selected rows.
 */
package ru.seltevo.oss.systems.inventory.resource.client.device;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import ru.seltevo.bgbilling.client.common.BGSplitPaneNoBorder;
import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.common.Utils;
import ru.seltevo.common.client.BGUComboBox;
import ru.seltevo.common.client.table.BGTableModel;
import ru.seltevo.common.model.IdTitle;
import ru.seltevo.oss.systems.inventory.resource.common.bean.Device;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceFilters;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;
import ru.seltevo.oss.systems.inventory.resource.common.service.DeviceService;

/**
 * Устройства модуля: фильтр (DeviceFilter) и список устройств, подходящих под него, - его
 * загружает действие "refresh". Сервис устройств, класс типа устройства и поиск дают панели модулей.
 */
public abstract class DevicePanel<D extends Device<D, T>, T extends DeviceType>
	extends BGUPanel
{
	/** Режим панели; в режиме 2 типы фильтра начинаются пунктом "По типу сервиса". */
	int mode;
	/**
	 * Created in the constructor from this panel and its context, so it exists before jbInit calls
	 * build on it.
	 */
	private final DeviceFilter<D, T> filter;
	final DeviceTableModel model = new DeviceTableModel();

	public DevicePanel( ClientContext context )
	{
		super( new BorderLayout(), context );
		filter = new DeviceFilter<>( this, context );
	}

	protected abstract DeviceService<D, T> getWs();

	protected abstract Class<T> getDeviceTypeClass();

	/**
	 * Устройства модуля, подходящие под условия.
	 */
	protected abstract List<D> deviceList( DeviceFilters filters )
		throws BGException;

	@Override
	protected void jbInit()
	{
		// The filter is built before it is placed in the split pane, next to the table.
		filter.build();
		add( new BGSplitPaneNoBorder( JSplitPane.HORIZONTAL_SPLIT, filter, new JScrollPane( new BGUTable( model ) ), 300 ), BorderLayout.CENTER );
	}

	@Override
	protected void initActions()
	{
		new BGActionRefresh( e -> {
			DeviceFilter<D, T>.DeviceFilterMain main = filter.mainFilter;
			DeviceFilters filters = new DeviceFilters();
			// The id text goes through Utils.parseInt; DeviceServiceImpl filters by id only when
			// the value is above 0.
			filters.setId( Utils.parseInt( main.deviceId.getText() ) );
			filters.setIdentifier( main.identifier.getText() );
			filters.setHost( main.host.getText() );
			// Type and activity come from combo boxes. With nothing selected, selectedId gives 0,
			// which DeviceServiceImpl reads as any type and any period.
			filters.setTypeId( selectedId( main.deviceType ) );
			filters.setActive( selectedId( main.deviceActive ) );
			// Copied into a new ArrayList, so the filters hold their own list instead of the
			// collection getChecked returns.
			filters.setGroupIds( new ArrayList<>( main.deviceGroup.getChecked() ) );
			filters.setFilters( filter.getFilters() );
			model.setData( deviceList( filters ) );
		} );
	}

	/**
	 * Код выбранного пункта; 0, пока пунктов нет.
	 */
	private static int selectedId( BGUComboBox<IdTitle> box )
	{
		// For example, an empty combo box yields 0 rather than throwing on a null item.
		return box.getSelectedItem() == null ? 0 : box.getSelectedItem().getId();
	}

	/**
	 * Columns are bound to the device's title, identifier and host properties, then the id column.
	 */
	class DeviceTableModel
		extends BGTableModel<D>
	{
		public DeviceTableModel()
		{
			super( DeviceTableModel.class.getName() );
		}

		@Override
		protected void initColumns()
		{
			addColumn( "Название", -1, 250, -1, "title", false );
			addColumn( "Идентификатор", -1, 150, -1, "identifier", false );
			addColumn( "Хост/порт", -1, 150, -1, "host", false );
			addColumnId();
		}
	}
}
