/*
 * Holds the setting keys and fallback bounds for a single payment sum, and the default and bounds
 * of each autopayment mode's sum. ModuleAction hands the class itself, not single values, to
 * TransactionUtils and autopaymentImpl.
 */
package ru.seltevo.bgbilling.modules.example.server.bean;

/**
 * Константы примера модуля платежей: пределы сумм, когда их нет в настройках модуля.
 */
public class Constants
{
	public static final String KEY_EXAMPLE_SUM_MIN = "example.sum.min";
	public static final String KEY_EXAMPLE_SUM_MAX = "example.sum.max";
	public static final int EXAMPLE_SUM_MIN = 10;
	public static final int EXAMPLE_SUM_MAX = 50000;

	public static final int EXAMPLE_AUTOPAYMENT_MODE_DEFAULT = 0;

	/**
	 * Week and month modes have a default and both bounds: 100 to 5000 with default 300 for a
	 * week, and 100 to 15000 with default 1000 for a month.
	 */
	public static final int EXAMPLE_AUTOPAYMENT_MODE_WEEK_SUM_DEFAULT = 300;
	public static final int EXAMPLE_AUTOPAYMENT_MODE_WEEK_SUM_MIN = 100;
	public static final int EXAMPLE_AUTOPAYMENT_MODE_WEEK_SUM_MAX = 5000;

	public static final int EXAMPLE_AUTOPAYMENT_MODE_MONTH_SUM_DEFAULT = 1000;
	public static final int EXAMPLE_AUTOPAYMENT_MODE_MONTH_SUM_MIN = 100;
	public static final int EXAMPLE_AUTOPAYMENT_MODE_MONTH_SUM_MAX = 15000;

	/**
	 * The automatic day, week and month modes have only a default and an upper bound, with no
	 * lower one.
	 */
	public static final int EXAMPLE_AUTOPAYMENT_MODE_AUTO_DAY_SUM_DEFAULT = 500;
	public static final int EXAMPLE_AUTOPAYMENT_MODE_AUTO_DAY_SUM_MAX = 5000;
	public static final int EXAMPLE_AUTOPAYMENT_MODE_AUTO_WEEK_SUM_DEFAULT = 2000;
	public static final int EXAMPLE_AUTOPAYMENT_MODE_AUTO_WEEK_SUM_MAX = 15000;
	public static final int EXAMPLE_AUTOPAYMENT_MODE_AUTO_MONTH_SUM_DEFAULT = 5000;
	public static final int EXAMPLE_AUTOPAYMENT_MODE_AUTO_MONTH_SUM_MAX = 30000;
}
