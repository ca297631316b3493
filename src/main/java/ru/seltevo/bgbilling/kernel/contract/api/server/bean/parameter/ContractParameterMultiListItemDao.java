/*
 * Stores the selectable values of multi-list contract parameters in the same shape as the
 * single-list values: a title, the owning parameter pid and an inUse flag. Saving builds an INSERT
 * or UPDATE from the id and writes the generated key back on insert. A delete is blocked with a
 * BGException while contract_parameter_type_multilist_item has any row whose pid equals the
 * value's id. list() narrows results to the constructor's parameter id when it is positive, and
 * passes "title" as the second inherited list argument in both branches.
 */
package ru.seltevo.bgbilling.kernel.contract.api.server.bean.parameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.parameter.ContractParameterMultiListItem;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.common.dao.AbstractDirectoryIdDao;

public class ContractParameterMultiListItemDao
    extends AbstractDirectoryIdDao<ContractParameterMultiListItem>
{
    /**
     * Read only in list(), where a value of 0 or below turns off the pid filter.
     */
    private int parameterTypeId;

    public ContractParameterMultiListItemDao(Connection con, int parameterTypeId)
    {
        super(con, 0, "contract_parameter_type_multilist_values");
        this.parameterTypeId = parameterTypeId;
    }

    @Override
    protected ContractParameterMultiListItem getFromRS(ResultSet rs)
        throws SQLException, BGException
    {
        ContractParameterMultiListItem result = new ContractParameterMultiListItem();
        result.setId(rs.getInt("id"));
        result.setTitle(rs.getString("title"));
        result.setParameterId(rs.getInt("pid"));
        result.setInUse(rs.getBoolean("inUse"));
        return result;
    }

    @Override
    protected void updateImpl(ContractParameterMultiListItem contractParameterMultiListItem)
        throws BGException, SQLException
    {
        // A positive id means update. For id 7, the query ends in WHERE id=? with 7 bound as the
        // fourth parameter, while id 0 inserts with only three parameters.
        final boolean update = contractParameterMultiListItem.getId() > 0;
        final String query = (update ? "UPDATE " : "INSERT INTO ") + tableName + " SET title=?, pid=?, inUse=?" + (update ? " WHERE id=?" : "");

        try (PreparedStatement ps = con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS))
        {
            int index = 1;
            ps.setString(index++, contractParameterMultiListItem.getTitle());
            ps.setInt(index++, contractParameterMultiListItem.getParameterId());
            ps.setBoolean(index++, contractParameterMultiListItem.isInUse());
            if (update)
                ps.setInt(index++, contractParameterMultiListItem.getId());
            ps.executeUpdate();
            if (!update)
            {
                // The inserted row's key is read from the statement, so the bean can be used for
                // later updates without reloading it.
                contractParameterMultiListItem.setId(ServerUtils.lastInsertId(ps));
            }
        }
    }

    @Override
    protected int deleteImpl(int id)
        throws BGException, SQLException
    {
        // Starts as false, so an empty result set lets the delete go ahead.
        boolean isUsed = false;

        final String query = "SELECT cid FROM contract_parameter_type_multilist_item WHERE pid=? LIMIT 1";
        try (PreparedStatement ps = con.prepareStatement(query))
        {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery())
            {
                isUsed = rs.next();
            }
        }

        if (isUsed)
        {
            // Uses the same message and key as the single-list DAO, so callers can handle a
            // blocked delete from either DAO the same way.
            throw new BGException("Нельзя удалить данное значение, т.к. оно используется.", "list.value.deleteError.isUsed");
        }

        return super.deleteImpl(id);
    }

    @Override
    public ContractParameterMultiListItem get(String title)
        throws BGException
    {
        return super.get("title=?", title);
    }

    public List<ContractParameterMultiListItem> list()
        throws BGException
    {
        if (parameterTypeId > 0)
        {
            // For a DAO built with parameterTypeId 3, this returns only the values whose pid is 3.
            return super.list("pid=?", "title", parameterTypeId);
        }
        else
        {
            return super.list(null, "title");
        }
    }
}
