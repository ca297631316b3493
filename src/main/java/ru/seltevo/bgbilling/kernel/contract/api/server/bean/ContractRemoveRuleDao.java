/*
 * Maps contract_remove_rule rows to ContractRemoveRule beans and back. getFromRS reads each column
 * by name. updateImpl writes all ten columns with a single INSERT or UPDATE, chosen by the bean's
 * id. Lookup by title and listing are delegated to the base class's where-clause helpers.
 */
package ru.seltevo.bgbilling.kernel.contract.api.server.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule.RemoveRuleType;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule.TypeRuleRemoveByTime;
import ru.seltevo.common.Utils;
import ru.seltevo.common.dao.AbstractDirectoryIdDao;

/**
 * Правила удаления договоров (contract_remove_rule): тип и тип срока - порядковые номера
 * перечислений, метки и статусы - коды через запятую.
 */
public class ContractRemoveRuleDao
	extends AbstractDirectoryIdDao<ContractRemoveRule>
{
	public ContractRemoveRuleDao( Connection con )
	{
		super( con, 0, "contract_remove_rule" );
	}

	@Override
	protected ContractRemoveRule getFromRS( ResultSet rs )
		throws SQLException
	{
		ContractRemoveRule result = new ContractRemoveRule();
		result.setId( rs.getInt( "id" ) );
		result.setTitle( rs.getString( "title" ) );
		// values()[type] throws ArrayIndexOutOfBoundsException for a stored type outside the enum,
		// for example 2, since only TIME and BALANCE exist.
		result.setRemoveRuleType( RemoveRuleType.values()[rs.getInt( "type" )] )
			.setDateFrom( rs.getObject( "date1", LocalDate.class ) )
			.setDateTo( rs.getObject( "date2", LocalDate.class ) )
			.setLabels( Utils.toIntegerList( rs.getString( "labels" ) ) )
			.setStatuses( Utils.toIntegerList( rs.getString( "statuses" ) ) )
			.setTimeCount( rs.getInt( "time_count" ) )
			.setBalance( rs.getBigDecimal( "balance" ) )
			.setComment( rs.getString( "comment" ) );
		// time_type is read as an Integer so that NULL stays null. getInt would return 0 instead,
		// which would read as MONTH.
		Integer timeType = rs.getObject( "time_type", Integer.class );
		result.setTypeRuleRemoveByTime( timeType == null ? null : TypeRuleRemoveByTime.getTypeRule( timeType ) );
		return result;
	}

	@Override
	protected void updateImpl( ContractRemoveRule rule )
		throws SQLException
	{
		// Both forms use SET syntax, so one parameter list serves insert and update. The WHERE
		// clause and its eleventh parameter are added only for an existing rule, where id > 0.
		String query = ( rule.getId() > 0 ? "UPDATE " : "INSERT INTO " ) + tableName
			+ " SET title=?, type=?, date1=?, date2=?, labels=?, statuses=?, time_count=?, balance=?, time_type=?, comment=?"
			+ ( rule.getId() > 0 ? " WHERE id=?" : "" );
		try( PreparedStatement ps = con.prepareStatement( query ) )
		{
			ps.setString( 1, rule.getTitle() );
			// A rule without a type makes ordinal() throw NullPointerException before anything is
			// written.
			ps.setInt( 2, rule.getRemoveRuleType().ordinal() );
			ps.setObject( 3, rule.getDateFrom() );
			ps.setObject( 4, rule.getDateTo() );
			ps.setString( 5, Utils.toString( rule.getLabels() ) );
			ps.setString( 6, Utils.toString( rule.getStatuses() ) );
			ps.setInt( 7, rule.getTimeCount() );
			ps.setBigDecimal( 8, rule.getBalance() );
			ps.setObject( 9, rule.getTypeRuleRemoveByTime() == null ? null : rule.getTypeRuleRemoveByTime().ordinal() );
			ps.setString( 10, rule.getComment() );
			if( rule.getId() > 0 )
			{
				ps.setInt( 11, rule.getId() );
			}
			// On insert the generated id is not read back, so the bean keeps its id of 0 or less.
			ps.executeUpdate();
		}
	}

	@Override
	public ContractRemoveRule get( String title )
		throws BGException
	{
		// Looks up a rule by exact title.
		return get( "title=?", title );
	}

	@Override
	public List<ContractRemoveRule> list()
		throws BGException
	{
		return list( null, "title" );
	}
}
