/*
 * Reads and writes contract parameter groups through the inherited directory DAO, and fills each
 * loaded group with its attribute list from a second DAO on the same connection. Saving picks
 * INSERT or UPDATE from the id and writes the generated key back into the bean. Deleting first
 * refuses when any contract or contract pattern still refers to the group by pgid. It then removes
 * the group row and the rows in contract_parameter_group whose gid matches.
 */
package ru.seltevo.bgbilling.kernel.contract.api.server.bean.parameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGMessageException;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.parameter.ContractParameterGroup;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.common.dao.AbstractDirectoryIdDao;

public class ContractParameterGroupDao
    extends AbstractDirectoryIdDao<ContractParameterGroup>
{
    /**
     * Built in the constructor on the same connection, so attribute lookups made while mapping
     * rows run inside whatever transaction this DAO is in.
     */
    private ContractParameterGroupAttrDao attrDao;

    public ContractParameterGroupDao(Connection con)
    {
        super(con, 0, "contract_parameter_group_name");

        attrDao = new ContractParameterGroupAttrDao(con);
    }

    @Override
    protected ContractParameterGroup getFromRS(ResultSet rs)
        throws SQLException, BGException
    {
        final int id = rs.getInt("id");

        // Each mapped row issues one attrDao.list call, so listing N groups costs N extra queries
        // on top of the main select.
        return ContractParameterGroup
            .builder()
                .setId(id)
                .setTitle(rs.getString("title"))
                .setAttributeList(attrDao.list(id))
                .build();
    }

    @Override
    protected void updateImpl(ContractParameterGroup contractParameterGroup)
        throws BGException, SQLException
    {
        // An id above zero means the row already exists, and 0 or a negative id produces an
        // insert. For example, id 5 builds UPDATE ... SET title=? WHERE id=?, while id 0 builds
        // INSERT INTO ... SET title=? with only one parameter bound.
        final boolean update = contractParameterGroup.getId() > 0;

        final String query = (update ? "UPDATE " : "INSERT INTO ") + tableName + " SET title=?" + (update ? " WHERE id=?" : "");
        try (PreparedStatement ps = con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS))
        {
            ps.setString(1, contractParameterGroup.getTitle());

            if (update)
                ps.setInt(2, contractParameterGroup.getId());

            ps.executeUpdate();
            if (!update)
            {
                // Only an insert copies the generated key back, so after saving, the caller's bean
                // carries the new id.
                contractParameterGroup.setId(ServerUtils.lastInsertId(ps));
            }
        }
    }

    @Override
    protected int deleteImpl(int id)
        throws BGException, SQLException
    {
        // Both usage checks run before anything is deleted, so a BGMessageException from either
        // one leaves the rows untouched by this call.
        checkContractUsed(id);
        checkContractPatternUsed(id);

        final int result = super.deleteImpl(id);

        // Runs after the inherited delete and clears the rows keyed to the deleted group by gid.
        // The method returns the count from the inherited delete, not from this statement.
        final String query = "DELETE FROM contract_parameter_group WHERE gid=?";
        try (PreparedStatement ps = con.prepareStatement(query))
        {
            ps.setInt(1, id);
            ps.executeUpdate();
        }

        return result;
    }

    private void checkContractUsed(int id)
        throws SQLException, BGMessageException
    {
        boolean found = false;

        // LIMIT 1 is enough here because one referring contract is already reason to refuse.
        final String query = "SELECT id FROM contract WHERE pgid=? LIMIT 1";
        try (PreparedStatement ps = con.prepareStatement(query))
        {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery())
            {
                if (rs.next())
                    found = true;
            }
        }

        if (found)
            throw new BGMessageException("Удаление невозможно, группа используется в договорах.");
    }

    private void checkContractPatternUsed(int id)
        throws SQLException, BGMessageException
    {
        boolean found = false;

        final String query = "SELECT id FROM contract_pattern WHERE pgid=? LIMIT 1";
        try (PreparedStatement ps = con.prepareStatement(query))
        {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery())
            {
                if (rs.next())
                    found = true;
            }
        }

        if (found)
            throw new BGMessageException("Удаление невозможно, группа используется в шаблонах договора.");
    }

    @Override
    public ContractParameterGroup get(String title)
        throws BGException
    {
        return super.get("title=?", title);
    }

    public List<ContractParameterGroup> list() throws BGException
    {
        return super.list(null, null);
    }
}
