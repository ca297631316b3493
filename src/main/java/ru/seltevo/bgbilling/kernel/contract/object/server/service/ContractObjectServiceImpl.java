/*
 * Stores which contract parameters belong to each object type and in what order, using the pos
 * column of contract_object_type_parameter. Linking appends at the end, unlinking deletes the row,
 * and parameterMoving swaps positions with the nearest neighbour. Order is therefore kept by
 * relative pos values, not by a gapless sequence. Every read and write goes through the static
 * list and execute helpers with positional parameters.
 */
package ru.seltevo.bgbilling.kernel.contract.object.server.service;

import static ru.seltevo.bgbilling.server.util.ServerUtils.execute;
import static ru.seltevo.bgbilling.server.util.ServerUtils.list;

import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.object.common.bean.ObjectTypeParameter;
import ru.seltevo.bgbilling.kernel.contract.object.common.service.ContractObjectService;
import ru.seltevo.common.model.IdTitle;

/**
 * Сервис объектов договоров над базой: типы объектов (contract_object_type) и привязка к ним
 * параметров договора с порядком (contract_object_type_parameter).
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.kernel.contract.object.common.service.ContractObjectService")
public class ContractObjectServiceImpl
	implements ContractObjectService
{
	@Override
	public List<IdTitle> objectTypeList( boolean onlyWithParameters )
		throws BGException
	{
		// With onlyWithParameters, the subquery keeps only the types that have at least one linked
		// parameter.
		return list( "SELECT id, title FROM contract_object_type"
			+ ( onlyWithParameters ? " WHERE id IN (SELECT type_id FROM contract_object_type_parameter)" : "" ) + " ORDER BY title",
			rs -> new IdTitle( rs.getInt( 1 ), rs.getString( 2 ) ) );
	}

	@Override
	public List<ObjectTypeParameter> objectTypeParameterList( int typeId )
		throws BGException
	{
		// ELT picks the pt-th title from the list, so pt 1 gives 'Текст' and pt 11 gives
		// 'Множественный список'. Any pt outside 1..11 yields NULL.
		return list( "SELECT p.id, p.title, ELT(p.pt, 'Текст', 'Адрес', 'E-mail', 'Ответственный', 'Флаг', 'Дата', 'Список', 'Договор',"
			+ " 'Телефон', 'Разделитель', 'Множественный список') FROM contract_object_type_parameter l"
			+ " JOIN contract_parameters_pref p ON p.id=l.pid WHERE l.type_id=? ORDER BY l.pos",
			rs -> new ObjectTypeParameter().setParameterId( rs.getInt( 1 ) ).setParameterTitle( rs.getString( 2 ) )
				.setParameterTypeTitle( rs.getString( 3 ) ), typeId );
	}

	@Override
	public List<IdTitle> getAvailableTypeForObjectType( int typeId )
		throws BGException
	{
		// Parameters already linked to the type are excluded, so each parameter is offered at most
		// once per type.
		return list( "SELECT id, title FROM contract_parameters_pref WHERE id NOT IN"
			+ " (SELECT pid FROM contract_object_type_parameter WHERE type_id=?) ORDER BY title",
			rs -> new IdTitle( rs.getInt( 1 ), rs.getString( 2 ) ), typeId );
	}

	@Override
	public void updateLinkParameterWithObjectType( int typeId, int parameterId, boolean link )
		throws BGException
	{
		// The new pos is one above the type's current maximum, e.g. 4 after positions 1, 2, 3. It
		// is 1 when the type has no parameters yet, because IFNULL turns the missing maximum into
		// 0. typeId is bound twice: once as the inserted value and once in the WHERE.
		if( link )
			execute( "INSERT INTO contract_object_type_parameter (type_id, pid, pos)"
				+ " SELECT ?, ?, IFNULL(MAX(pos), 0) + 1 FROM contract_object_type_parameter WHERE type_id=?", typeId, parameterId, typeId );
		else
			execute( "DELETE FROM contract_object_type_parameter WHERE type_id=? AND pid=?", typeId, parameterId );
	}

	@Override
	public void parameterMoving( int typeId, int parameterId, boolean up )
		throws BGException
	{
		// Соседний параметр выше или ниже: его код, его позиция и позиция перемещаемого.
		List<int[]> next = list( "SELECT n.pid, n.pos, l.pos FROM contract_object_type_parameter l"
			+ " JOIN contract_object_type_parameter n ON n.type_id=l.type_id AND n.pos" + ( up ? "<" : ">" ) + "l.pos"
			+ " WHERE l.type_id=? AND l.pid=? ORDER BY n.pos" + ( up ? " DESC" : "" ) + " LIMIT 1",
			rs -> new int[] { rs.getInt( 1 ), rs.getInt( 2 ), rs.getInt( 3 ) }, typeId, parameterId );
		// LIMIT 1 makes this run at most once. When the parameter is already first or last, the
		// list is empty and nothing changes. Example: moving up a parameter at pos 3 whose nearest
		// lower neighbour sits at pos 1 gives it pos 1 and gives the neighbour pos 3.
		for( int[] n : next )
		{
			// First the moved parameter takes the neighbour's pos, then the neighbour takes the
			// moved parameter's old pos.
			execute( "UPDATE contract_object_type_parameter SET pos=? WHERE type_id=? AND pid=?", n[1], typeId, parameterId );
			execute( "UPDATE contract_object_type_parameter SET pos=? WHERE type_id=? AND pid=?", n[2], typeId, n[0] );
		}
	}
}
