/*
 * Works out JDBC result types for aggregate, function and arithmetic-operation columns in select
 * and union queries, and writes them onto the columns as vendor type numbers. The lookup tables
 * are built once, at class load, from four property files under the context home's conf/ZCL
 * folder. A query is walked through its select columns and its criteria tree, and each operand
 * column is typed before its parent, because the parent's input type is read back from the
 * operand. Any failure while walking a query surfaces as an SQLException.
 */
package com.zoho.commons.db.rdbms.util.datatypeutil;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Operation;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UnionQuery;
import com.adventnet.ds.query.util.TypeUtil;
import com.zoho.commons.exception.ZCLException;
import com.zoho.commons.util.ZCLProperties;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.JDBCType;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataTypeUtil {
	
	/**
	 * Must be true for the class to load at all; when false, the static block throws, and every
	 * later use of the class fails.
	 */
	static final boolean SET_FUNCTION_COLUMN_DATA_TYPE = ZCLProperties.getBoolean("setFunctionColumnDataType");
 	//functions properties
	private static final String FUNCS_MAPPING_PROPERTY_FILE = ZCLProperties.CONTEXT_HOME + File.separator + "conf" +  File.separator + "ZCL"+ File.separator + "functions_mapping.properties";
	private static final Logger LOGGER = Logger.getLogger(DataTypeUtil.class.getName());
	private static final String INDEPENDENT_FUNCS_PROP_FILE = ZCLProperties.CONTEXT_HOME + File.separator + "conf" + File.separator + "ZCL" + File.separator + "independent_functions_result_type.properties";
	private static final String UNARY_FUNCS_PROP_FILE = ZCLProperties.CONTEXT_HOME + File.separator + "conf" + File.separator + "ZCL" + File.separator + "unary_functions_result_type.properties";
	private static final String BINARY_FUNCS_PROPERTY_FILE = ZCLProperties.CONTEXT_HOME + File.separator + "conf" + File.separator + "ZCL" + File.separator + "binary_operations_result_type.properties";
	/**
	 * Keyed by function or operation name; each value is an IndependentFunction, UnaryFunction or
	 * BinaryFunction holding the result type for each input type.
	 */
	private static final Map<String,Function> DATA_TYPE_MAP; 
	
	static {
		if(!SET_FUNCTION_COLUMN_DATA_TYPE) {
			throw new ZCLException("setFunctionColumnDataType is not set");
		}
		// The mapping file is read in reverse: each property value becomes a key and its property
		// key becomes the value, so names used in the result-type files are turned into the names
		// this map is looked up by.
		Map<String,String> FUNCTION_MAPPING = Collections.unmodifiableMap(new HashMap<String,String>() {{
			try {
				Properties prop = new Properties();
				try(FileInputStream in = new FileInputStream(FUNCS_MAPPING_PROPERTY_FILE)) {
					prop.load(in);
				}
				for(Entry<Object, Object> entry : prop.entrySet()) {
					put((String) entry.getValue(), (String) entry.getKey());
				}
			} catch(Exception ex) {
				LOGGER.log(Level.SEVERE, "Exception while initializing FUNCTIONS MAPPING", ex);
				clear();
				throw new RuntimeException(ex);
			}
		}});
		
		// Any load or parse error logs, empties the map under construction and rethrows, which
		// aborts class initialization.
		DATA_TYPE_MAP = Collections.unmodifiableMap(new HashMap<String, Function>() {{
			try {
				Properties prop = new Properties();
				try(FileInputStream in = new FileInputStream(INDEPENDENT_FUNCS_PROP_FILE)) {
					prop.load(in);
				}
				for(Map.Entry<Object, Object> entry : prop.entrySet()) {
					// Independent entries are plain NAME=TYPE pairs; the name goes through
					// FUNCTION_MAPPING, and TYPE must be a JDBCType constant name or valueOf
					// throws.
					String funcName = FUNCTION_MAPPING.get((String) entry.getKey());
					String resultType = (String) entry.getValue();
					Function function = new IndependentFunction(JDBCType.valueOf(resultType));
					put(funcName, function);
				}
			} catch(Exception ex) {
				LOGGER.log(Level.SEVERE, "Exception while initializing INDEPENDENT FUNCTIONS RESULT TYPES", ex);
				clear();
				throw new RuntimeException(ex);
			}
			
			try {
				Properties prop = new Properties();
				try(FileInputStream in = new FileInputStream(UNARY_FUNCS_PROP_FILE)) {
					prop.load(in);
				}
				for(Map.Entry<Object, Object> entry : prop.entrySet()) {
					String key = (String) entry.getKey();
					String resultType = (String) entry.getValue();
					// Keys look like NAME(TYPE), so for a key X(INTEGER) with value BIGINT, the
					// name is X mapped through FUNCTION_MAPPING, the operand type is INTEGER and
					// the result is BIGINT.
					int start = key.indexOf("(");
					int end = key.indexOf(")");
					String funcName = FUNCTION_MAPPING.get(key.substring(0,start));
					String operandDataType = key.substring(start + 1, end);
					
					// Entries with the same name accumulate in one UnaryFunction; a name already
					// stored as another kind makes the cast throw and aborts loading.
					UnaryFunction unaryFunction = (UnaryFunction) computeIfAbsent(funcName, k -> new UnaryFunction());
					unaryFunction.addInputVsResultantType(new UnaryInput(JDBCType.valueOf(operandDataType)), JDBCType.valueOf(resultType));       
				}
			} catch(Exception ex) {
				LOGGER.log(Level.SEVERE, "Exception while initializing UNARY FUNCTIONS RESULT TYPES", ex);
				clear();
				throw new RuntimeException(ex);
			}
			
			try {
			Properties prop = new Properties();
				try(FileInputStream in = new FileInputStream(BINARY_FUNCS_PROPERTY_FILE)) {
					prop.load(in);
				}
				for(Map.Entry<Object, Object> entry : prop.entrySet()) {
					String key = (String) entry.getKey();
					String value  = (String) entry.getValue();
					int start = key.indexOf("(");
					int end = key.indexOf(")");
					String operationName = key.substring(0,start);
					// Binary keys look like OP(LHS,RHS), such as Y(INTEGER,DECIMAL); unlike the
					// other two files, the operation name is used as is, without FUNCTION_MAPPING.
					String[] operandsType = key.substring(start + 1, end).split(",");

					BinaryFunction binaryFunction = (BinaryFunction) computeIfAbsent(operationName, k -> new BinaryFunction());

					JDBCType lhsOperandType = JDBCType.valueOf(operandsType[0]);
					JDBCType rhsOperandType = JDBCType.valueOf(operandsType[1]);

					binaryFunction.addInputVsResultantType(new BinaryInput(lhsOperandType, rhsOperandType), JDBCType.valueOf(value));
				}
			} catch(Exception ex) {
				LOGGER.log(Level.SEVERE, "Exception while initializing BINARY OPERATIONS RESULT TYPES", ex);
				clear();
				throw new RuntimeException(ex);
			}
		}});
		
	}
	
	/**
	 * Only columns that carry an aggregate code, are a Function or are an Operation are typed
	 * here; plain select columns are left as they are. Any exception, including an unknown
	 * function name, is wrapped in an SQLException.
	 */
	public static void setDataType(SelectQuery selectQuery) throws SQLException {
		try {
			for(Column column : selectQuery.getSelectColumns()) {
				if(column.getFunction() != 0 || column instanceof com.adventnet.ds.query.Function || column instanceof Operation) {
					setDataType(column, selectQuery);
				}
			}
			Criteria criteria = selectQuery.getCriteria();
			if(Objects.nonNull(criteria)) {
				setDataTypeForCriteria(criteria, selectQuery);
			}
		} catch(Exception exception) {
			throw new SQLException("Exception occurred while setting datatype for column", exception);
		}
	}
	
	/**
	 * Recurses down both sides of the union; any side that is not a SelectQuery is treated as a
	 * nested UnionQuery.
	 */
	public static void setDataType(UnionQuery unionQuery) throws SQLException {
		if(unionQuery.getLeftQuery() instanceof SelectQuery) {
			setDataType((SelectQuery) unionQuery.getLeftQuery());
		} else {
			setDataType((UnionQuery) unionQuery.getLeftQuery());
		}
		if(unionQuery.getRightQuery() instanceof SelectQuery) {
			setDataType((SelectQuery) unionQuery.getRightQuery());
		} else {
			setDataType((UnionQuery) unionQuery.getRightQuery());
		}
	}

	/**
	 * A criterion with neither a left nor a right child is a leaf, and only leaves carry a column
	 * to type; compound criteria just recurse into whichever children exist.
	 */
	private static void setDataTypeForCriteria(Criteria criteria, SelectQuery selectQuery) {
		Criteria lc = criteria.getLeftCriteria();
		Criteria rc = criteria.getRightCriteria();
		if(Objects.isNull(lc) && Objects.isNull(rc)) {
			Column column = criteria.getColumn();
			if(column.getFunction() != 0 || column instanceof com.adventnet.ds.query.Function || column instanceof Operation) {
				setDataType(column, selectQuery);
			}
		} else {
			if(Objects.nonNull(lc)) {
				setDataTypeForCriteria(lc , selectQuery);
			}
			if(Objects.nonNull(rc)) {
				setDataTypeForCriteria(rc, selectQuery);
			}
		}
	}

	/**
	 * The aggregate code is checked first, so a column with a nonzero code takes that branch even
	 * if it is also a Function or Operation. Plain columns reached while typing operands take the
	 * last branch and get their type from the table list.
	 */
	private static void setDataType(Column column, SelectQuery selectQuery) {
		if(isFunctionOrOperation(column)) {
			Function function;
			FunctionInput functionInput;

			if(column.getFunction() != 0) {
				function = getFunctionInstance(getMickeyInbuiltFuncName(column.getFunction()));  
				functionInput = getInputForMickeyInbuiltFuncs(column, selectQuery, function.getNumberOfDependentOperands());
			} else if (column instanceof com.adventnet.ds.query.Function) {
				com.adventnet.ds.query.Function mickeyFunction = (com.adventnet.ds.query.Function) column;
				function = getFunctionInstance(mickeyFunction.getFunctionName());
				functionInput = getInputForMickeyFuncs(mickeyFunction, selectQuery, function.getNumberOfDependentOperands());
			} else {
				Operation operation = (Operation) column;
				function = getFunctionInstance(operation.getOperation().name());

				JDBCType lhsOperandColumnType = getOperationOperandDataType(operation.getLHSArgument(), selectQuery);
				JDBCType rhsOperandColumnType = getOperationOperandDataType(operation.getRHSArgument(), selectQuery);
				functionInput = new BinaryInput(lhsOperandColumnType, rhsOperandColumnType);
			}
			// Stores the result type as an int vendor type number, which callers of this method
			// read back through JDBCType.valueOf.
			column.setType(function.getResultantDataType(functionInput).getVendorTypeNumber());
		} else {
			String tableAlias = column.getTableAlias();
			TypeUtil.setType(tableAlias, column, selectQuery.getTableList());
		}
	}

	private static boolean isFunctionOrOperation(Column column) {
		return column.getFunction() != 0 || column instanceof com.adventnet.ds.query.Function || column instanceof Operation;
	}
	
	/**
	 * Throws IllegalArgumentException for a name with no loaded entry, so every function or
	 * operation used in a query needs a line in one of the result-type files.
	 */
	private static Function getFunctionInstance(String funcName) {
		if(Objects.isNull(DATA_TYPE_MAP)) {
			throw new ZCLException("DATA TYPE MAP is not initialized, property set : " + SET_FUNCTION_COLUMN_DATA_TYPE + " function Name : " + funcName);
		}
		if(DATA_TYPE_MAP.containsKey(funcName)) {
			return DATA_TYPE_MAP.get(funcName);
		} else {
			throw new IllegalArgumentException("Unknown function name is given : " + funcName);
		}
	}

	/**
	 * Turns a Column aggregate code into the DATA_TYPE_MAP key for it; any other code throws
	 * IllegalArgumentException.
	 */
	private static String getMickeyInbuiltFuncName(int function) {
		String functionName;
		switch (function) {
			case Column.DISTINCT: functionName = "DISTINCT";break;
			case Column.COUNT: functionName = "COUNT";break;
			case Column.MIN: functionName = "MIN";break;
			case Column.MAX: functionName = "MAX";break;
			case Column.SUM: functionName = "SUM";break;
			case Column.AVG: functionName = "AVG";break;
			default:throw new IllegalArgumentException("Unknown Function given : " + function);
		}
		return functionName;
	}

	/**
	 * Floating and decimal values map to DECIMAL, any other Number, such as Integer or Long, maps
	 * to BIGINT, and everything else, null included, maps to VARCHAR.
	 */
	private static JDBCType getDataTypeForConstants(Object value) {
		if(value instanceof  Float || value instanceof Double || value instanceof BigDecimal) {
			return JDBCType.DECIMAL;
		} else if(value instanceof Number) {
			/*
			long can't hold unsigned long value, so setting default value as BIGINT
			*/
			return JDBCType.BIGINT;
		} else {
			return JDBCType.VARCHAR;
		}
	}

	/**
	 * The operand is the column the aggregate wraps; it is typed first so its type can be read
	 * back. When the function does not report exactly one dependent operand, the input stays null
	 * and is passed on as is.
	 */
	private static FunctionInput getInputForMickeyInbuiltFuncs(Column col, SelectQuery selectQuery, int numOfDependentOperands) {
		FunctionInput functionInput = null;
		if(numOfDependentOperands == 1) {
			Column operandColumn = col.getColumn();
			setDataType(operandColumn, selectQuery);
			JDBCType operandColumnType = JDBCType.valueOf(operandColumn.getType());
			functionInput = new UnaryInput(operandColumnType);
		}
		return functionInput;
	}
	
	private static FunctionInput getInputForMickeyFuncs(com.adventnet.ds.query.Function mickeyFunc, SelectQuery selectQuery, int numOfDependentOperands) {
		FunctionInput functionInput = null;
		if(numOfDependentOperands == 1) {
			Column operandColumn = null;
			// The first argument that is a Column becomes the operand, and constant arguments
			// before it are skipped; with no column argument at all the call fails.
			for(Object arg : mickeyFunc.getFunctionArguments()) {
				if(arg instanceof Column) {
					operandColumn = (Column) arg;
					break;
				}
			}
			if(Objects.isNull(operandColumn)) {
				throw new IllegalArgumentException("No column is given as argument");
			}
			setDataType(operandColumn, selectQuery);
			JDBCType operandColumnType = JDBCType.valueOf(operandColumn.getType());
			functionInput = new UnaryInput(operandColumnType);
		}
		return functionInput;
	}

	/**
	 * A column operand is typed recursively and its type read back; any other operand is treated
	 * as a constant and typed by its Java class.
	 */
	private static JDBCType getOperationOperandDataType(Object operandValue, SelectQuery selectQuery) {
		if(operandValue instanceof Column) {
			Column operandColumn = (Column) operandValue;
			setDataType(operandColumn, selectQuery);
			return JDBCType.valueOf(operandColumn.getType());
		} else {
			return getDataTypeForConstants(operandValue);
		}
	}
}
