/*
 * Stores the selectable values of list-type contract parameters, each row holding a title, the
 * owning parameter id in pid and an inUse flag. Saving inserts when the id is not positive and
 * otherwise updates, and an insert writes the generated key back. A delete is refused with a
 * BGException when contract_parameter_type_7 holds a row whose pid equals the value's id. Listing
 * can be narrowed to one parameter through the id given to the constructor.
 */
package ru.seltevo.bgbilling.kernel.contract.api.server.bean.parameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.parameter.ContractParameterListItem;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.common.dao.AbstractDirectoryIdDao;

public class ContractParameterListItemDao
    extends AbstractDirectoryIdDao<ContractParameterListItem>
{
    /**
     * Read only by list(). A positive value restricts results to rows with that pid, and 0 or less
     * returns every row.
     */
    private int parameterTypeId;

    public ContractParameterListItemDao(Connection con, int parameterTypeId)
    {
        super(con, 0, "contract_parameter_type_7_values");
        this.parameterTypeId = parameterTypeId;
    }

    @Override
    protected ContractParameterListItem getFromRS(ResultSet rs)
        throws SQLException, BGException
    {
        ContractParameterListItem result = new ContractParameterListItem();
        result.setId(rs.getInt("id"));
        result.setTitle(rs.getString("title"));
        result.setParameterId(rs.getInt("pid"));
        result.setInUse(rs.getBoolean("inUse"));
        return result;
    }

    @Override
    protected void updateImpl(ContractParameterListItem contractParameterListItem)
        throws BGException, SQLException
    {
        final boolean update = contractParameterListItem.getId() > 0;
        // Parameters are bound in a fixed order: title, pid, inUse, and then id only for an
        // update, which the running index follows.
        final String query = (update ? "UPDATE " : "INSERT INTO ") + tableName + " SET title=?, pid=?, inUse=?" + (update ? " WHERE id=?" : "");

        try (PreparedStatement ps = con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS))
        {
            int index = 1;
            ps.setString(index++, contractParameterListItem.getTitle());
            ps.setInt(index++, contractParameterListItem.getParameterId());
            ps.setBoolean(index++, contractParameterListItem.isInUse());
            if (update)
                ps.setInt(index++, contractParameterListItem.getId());
            ps.executeUpdate();
            if (!update)
            {
                // Only inserts receive a new id, and an updated bean keeps the id it already had.
                contractParameterListItem.setId(ServerUtils.lastInsertId(ps));
            }
        }
    }

    @Override
    protected int deleteImpl(int id)
        throws BGException, SQLException
    {
        final String query = "SELECT cid FROM contract_parameter_type_7 WHERE pid=? LIMIT 1";

        boolean isUsed;

        try (PreparedStatement ps = con.prepareStatement(query))
        {
            isUsed = false;
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery())
            {
                // rs.next() is true as soon as one matching row exists, and LIMIT 1 keeps the
                // lookup to that single row.
                isUsed = rs.next();
            }
        }

        if (isUsed)
        {
            throw new BGException("Нельзя удалить данное значение, т.к. оно используется.", "list.value.deleteError.isUsed");
        }

        // Reached only when no referring row was found.
        return super.deleteImpl(id);
    }

    @Override
    public ContractParameterListItem get(String title)
        throws BGException
    {
        return super.get("title=?", title);
    }

    public List<ContractParameterListItem> list()
        throws BGException
    {
        // For example, a DAO built with parameterTypeId 12 lists only the values whose pid is 12.
        if (parameterTypeId > 0)
        {
            return super.list("pid=?", null, parameterTypeId);
        }
        else
        {
            return super.list(null, null);
        }
    }
}
