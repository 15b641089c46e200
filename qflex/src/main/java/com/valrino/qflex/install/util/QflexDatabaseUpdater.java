/*
 * Command-line tool that applies an SQL script to a database over plain JDBC, one statement per
 * line. main reads five positional arguments, echoes all but the password, and hands them to
 * update. update loads the driver class, opens a connection and one shared Statement, and executes
 * each qualifying line of the file. A failing single statement is printed and skipped, while
 * connection, file and argument problems end the run with a RuntimeException.
 */
package com.valrino.qflex.install.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class QflexDatabaseUpdater {

    public QflexDatabaseUpdater() {

    }

    /**
     * Runs an SQL script; arguments are the script file, JDBC driver class, JDBC url, user name and password.
     */
    public static void main(String[] args) {
        try {
            System.out.println("launching updater");

            //get the sql script
            System.out.println("sql script: " + args[0]);
            File sqlFile = new File(args[0]);

            System.out.println("jdbc driver name: " + args[1]);
            String driver = args[1];

            System.out.println("jdbc url: " + args[2]);
            String url = args[2];

            System.out.println("username: " + args[3]);
            String user = args[3];

            String password = args[4];
            System.out.println("password: ********");

            update(user, password, driver, url, sqlFile);

        } catch (ArrayIndexOutOfBoundsException e1) {
            e1.printStackTrace(System.out);
            throw new RuntimeException(e1.getMessage());
        } catch (NullPointerException e2) {
            e2.printStackTrace(System.out);
            throw new RuntimeException(e2.getMessage());
        }

    }

    public static void update(String user, String password, String driver, String url, File sqlFile) {

        // A missing script is an error here, not a no-op: the else branch throws.
        if (sqlFile.exists()) {
            try {
                // Loading the driver class by name lets it register with DriverManager before the
                // connection is requested.
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e.getMessage());
            }

            Connection conn = null;
            Statement st = null;
            BufferedReader reader = null;
            try {
                conn = DriverManager.getConnection(url, user, password);
                st = conn.createStatement();

                reader = new BufferedReader(new FileReader(sqlFile));
                String sql = null;

                // each line holding a ';' is executed without its last character
                while ((sql = reader.readLine()) != null) {
                    sql = sql.trim();
                    // Example: "DELETE FROM t;" runs as "DELETE FROM t", while a line with no
                    // semicolon, such as the first line of a statement split over several lines,
                    // is never executed.
                    if (sql != null &&
                            sql.length() > 0 && sql.indexOf(';') != -1) {
                        try {
                            st.executeUpdate(sql.substring(0, sql.length() - 1));
                        } catch (SQLException e) {
                            e.printStackTrace(System.out);
                            //continue
                        }

                    }
                }

            } catch (SQLException e1) {
                // An SQLException that reaches this handler comes from opening the connection or
                // the statement, so it aborts the run before any line executes.
                e1.printStackTrace(System.out);
                throw new RuntimeException(e1.getMessage());
            } catch (FileNotFoundException e2) {
                e2.printStackTrace(System.out);
                throw new RuntimeException(e2.getMessage());
            } catch (IOException e3) {
                e3.printStackTrace(System.out);
                throw new RuntimeException(e3.getMessage());
            } finally {
                // Each resource is closed in its own try, so a failure closing one does not leave
                // the others open.
                if (st != null) {
                    try {
                        st.close();
                    } catch (SQLException e) {
                        e.printStackTrace(System.out);
                        //continue
                    }
                }
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException e) {
                        e.printStackTrace(System.out);
                        //continue
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace(System.out);
                    }
                }
            }
        } else {
            throw new RuntimeException("File " + sqlFile.getPath() + " does not exist!");
        }
    }

}
