// Stand-in for the game server's API: a database on one SQLite file, through sqlite-jdbc.
package net.risingworld.api.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Database implements AutoCloseable
{
    private final Connection connection;

    public Database(String file)
    {
        try
        {
            connection = DriverManager.getConnection("jdbc:sqlite:" + file);
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void execute(String sql)
    {
        try
        {
            executeUpdate(sql);
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void executeUpdate(String sql) throws SQLException
    {
        try (Statement statement = connection.createStatement())
        {
            statement.execute(sql);
        }
    }

    // Closing the result set frees its statement.
    public ResultSet executeQuery(String sql) throws SQLException
    {
        Statement statement = connection.createStatement();
        statement.closeOnCompletion();
        return statement.executeQuery(sql);
    }

    @Override
    public void close()
    {
        try
        {
            connection.close();
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
