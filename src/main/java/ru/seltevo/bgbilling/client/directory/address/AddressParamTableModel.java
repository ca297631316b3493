/*
 * Table model listing address directory entry parameters, one AddressEntityParam per row, with
 * code, type, parameter and value columns bound to the bean's id, type, title and value.
 */
package ru.seltevo.bgbilling.client.directory.address;

import ru.seltevo.common.client.table.BGTableModel;
import ru.seltevo.oss.kernel.directories.address.common.bean.AddressEntityParam;

/**
 * Параметры конфигурации записи адресного справочника; значение - колонка 3 модели.
 */
public class AddressParamTableModel
	extends BGTableModel<AddressEntityParam>
{
	public AddressParamTableModel()
	{
		super( AddressParamTableModel.class.getName() );
	}

	@Override
	protected void initColumns()
	{
		addColumn( "Код", 120, 120, 120, "id", false );
		addColumn( "Тип", 70, 70, 70, "type", false );
		addColumn( "Параметр", 150, 250, -1, "title", false );
		addColumn( "Значение", 150, 250, -1, "value", false );
	}
}
