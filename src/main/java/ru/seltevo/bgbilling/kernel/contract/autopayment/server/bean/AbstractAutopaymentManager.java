/*
 * Reads and writes autopayment rows scoped to one module, over a connection the caller supplies.
 * getCurrentAutopayment returns the newest open row (no end time) of a contract. updateAutopayment
 * inserts or updates depending on whether the id is 0. Subclasses add autopaymentOff for the
 * payment-system side.
 */
package ru.seltevo.bgbilling.kernel.contract.autopayment.server.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;

import ru.seltevo.bgbilling.kernel.contract.autopayment.common.bean.Autopayment;
import ru.seltevo.bgbilling.kernel.contract.autopayment.common.bean.AutopaymentMode;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.common.model.PeriodWithTime;

/**
 * Автоплатежи договоров по модулю (таблица autopayment); отключение в платёжной системе - у
 * наследника.
 */
public abstract class AbstractAutopaymentManager
{
	/**
	 * Shared column list; its six placeholders are parameters 1 to 6 in both the INSERT and the
	 * UPDATE form, so the key parameters start at 7.
	 */
	private static final String SET = "mode=?, sum=?, time_from=?, time_to=?, mode_data=?, access_token=?";

	protected final Connection con;
	protected final int moduleId;

	public AbstractAutopaymentManager( Connection con, int moduleId )
	{
		this.con = con;
		this.moduleId = moduleId;
	}

	/**
	 * Отключает действующий автоплатеж в платёжной системе; запись сохраняет вызывающий.
	 */
	public abstract void autopaymentOff( Autopayment autopayment )
		throws Exception;

	/**
	 * Действующий (без даты окончания) автоплатеж договора или null.
	 */
	public Autopayment getCurrentAutopayment( int contractId )
		throws SQLException
	{
		// ORDER BY id DESC LIMIT 1 picks the most recently inserted open row if several are open
		// at once.
		try( PreparedStatement ps = con.prepareStatement( "SELECT id, mode, sum, time_from, time_to, mode_data, access_token FROM autopayment"
			+ " WHERE cid=? AND mid=? AND time_to IS NULL ORDER BY id DESC LIMIT 1" ) )
		{
			ps.setInt( 1, contractId );
			ps.setInt( 2, moduleId );
			try( ResultSet rs = ps.executeQuery() )
			{
				if( !rs.next() )
				{
					return null;
				}
				Autopayment autopayment = Autopayment.builder().setContractId( contractId ).build();
				autopayment.setId( rs.getInt( 1 ) );
				// The stored mode is an ordinal index; a value outside 0..3 makes values()
				// indexing throw ArrayIndexOutOfBoundsException.
				autopayment.setMode( AutopaymentMode.values()[rs.getInt( 2 )] );
				autopayment.setSum( rs.getBigDecimal( 3 ) );
				// Replaces the builder's now-based period with the stored one; getObject with
				// LocalDateTime keeps a NULL time_to as null.
				autopayment.setPeriod( new PeriodWithTime( rs.getObject( 4, LocalDateTime.class ), rs.getObject( 5, LocalDateTime.class ) ) );
				autopayment.setModeData( rs.getString( 6 ) );
				autopayment.setAccessToken( rs.getString( 7 ) );
				return autopayment;
			}
		}
	}

	/**
	 * Сохраняет автоплатеж: новый (код 0) добавляет и задаёт ему код.
	 */
	public void updateAutopayment( Autopayment autopayment )
		throws SQLException
	{
		// Only id 0 counts as unsaved; any other value, negatives included, takes the UPDATE
		// branch.
		boolean insert = autopayment.getId() == 0;
		try( PreparedStatement ps = con.prepareStatement( insert ? "INSERT INTO autopayment SET " + SET + ", cid=?, mid=?" : "UPDATE autopayment SET " + SET + " WHERE id=?",
			Statement.RETURN_GENERATED_KEYS ) )
		{
			ps.setInt( 1, autopayment.getMode().getCode() );
			ps.setBigDecimal( 2, autopayment.getSum() );
			ps.setObject( 3, autopayment.getPeriod().getLocalDateTimeFrom() );
			ps.setObject( 4, autopayment.getPeriod().getLocalDateTimeTo() );
			ps.setString( 5, autopayment.getModeData() );
			ps.setString( 6, autopayment.getAccessToken() );
			if( insert )
			{
				// Contract and module are bound only on insert, so an update never moves a row to
				// another contract or module.
				ps.setInt( 7, autopayment.getContractId() );
				ps.setInt( 8, moduleId );
			}
			else
			{
				ps.setInt( 7, autopayment.getId() );
			}
			ps.executeUpdate();
			if( insert )
			{
				// Writes the generated key back into the bean, so a later save of the same object
				// updates the row instead of inserting it again.
				autopayment.setId( ServerUtils.lastInsertId( ps ) );
			}
		}
	}
}
