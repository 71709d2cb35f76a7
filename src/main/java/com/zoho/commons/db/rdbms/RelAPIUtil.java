/*
 * Runs a select or union query on a given connection through QueryConstructor.REL_API. When the
 * setFunctionColumnDataType property is on, data types are first set on the query. Otherwise,
 * large MySQL joins from the creator module run with a lowered optimizer search depth.
 */
package com.zoho.commons.db.rdbms;

import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UnionQuery;
import com.zoho.commons.db.rdbms.enums.DBType;
import com.zoho.commons.db.rdbms.util.datatypeutil.DataTypeUtil;
import com.zoho.commons.util.ZCLProperties;

import java.sql.SQLException;

class RelAPIUtil {

    /**
     * Read once when the class loads, so later changes to the property are not seen here.
     */
    static final boolean SET_FUNCTION_COLUMN_DATA_TYPE = ZCLProperties.getBoolean("setFunctionColumnDataType");

    static DataSet execute(java.sql.Connection conn, Query query, String sql, DBAccessAPI dbAccessInstance) throws SQLException {
        if (SET_FUNCTION_COLUMN_DATA_TYPE) {
            if (query instanceof UnionQuery) {
                DataTypeUtil.setDataType((UnionQuery) query);
            }
            else {
                DataTypeUtil.setDataType((SelectQuery) query);
            }
            return QueryConstructor.REL_API.executeQuery(query, conn, sql);
        }
        else {
            // Applies only on MySQL, for the creator module, to a SelectQuery with more than 10
            // joins; 11 joins qualifies, 10 does not.
            boolean setOptimalSearchDepth = isMysqlDBType() && dbAccessInstance != null && dbAccessInstance.getModuleName().equals("creator") && query instanceof SelectQuery && ((SelectQuery) query).getJoins().size() > 10;
            if (setOptimalSearchDepth) {
                QueryConstructor.REL_API.execute(conn, "set session optimizer_search_depth=0");
            }

            try {
                return QueryConstructor.REL_API.executeQuery(query, conn, sql);
            } finally {
                // The finally block sets the depth back to 62 even if the query throws, so the
                // connection's session is not left at 0.
                if (setOptimalSearchDepth) {
                    QueryConstructor.REL_API.execute(conn, "set session optimizer_search_depth=62");
                }
            }
        }
    }

    static boolean isMysqlDBType() {
        try {
            return ZCLProperties.getDBType().equals(DBType.MYSQL);
        } catch (Exception ex) {
            return true;
        }
    }
}
