/*
 * Single-method task whose run may throw SQLException to its caller.
 */
package com.gallavel.db;

import java.sql.SQLException;

public interface Callback {
    public void run() throws SQLException;
}
