/*
 * Fills a view data map with payment limits and autopayment settings for one billing module,
 * combining three sources in rising priority. The lowest is a static constant read by reflection
 * from a caller-supplied class, then a value from the module's ParameterMap setup, then data
 * stored with the contract's current Autopayment. Field names are built from the prefix,
 * upper-cased in the autopayment methods but used as given in setMinMaxSum, while setup keys use
 * the prefix unchanged. setAutopaymentData runs the four autopayment steps in a fixed order,
 * sharing one Preferences object that the first step fills and the others read. Reflection and
 * lookup failures inside each step are swallowed, leaving some map keys absent.
 */
package ru.seltevo.bgbilling.common.bean;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Map;

import ru.seltevo.bgbilling.kernel.contract.autopayment.common.bean.Autopayment;
import ru.seltevo.bgbilling.kernel.contract.autopayment.server.bean.AbstractAutopaymentManager;
import ru.seltevo.bgbilling.kernel.contract.autopayment.server.bean.ContractAutopaymentManager;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.ParameterMap;
import ru.seltevo.common.Preferences;
import ru.seltevo.common.Utils;

public class TransactionUtils
{
    /**
     * Fields are found with getDeclaredField and read with get(null), so they must be declared
     * directly on constantsClass and be static and accessible; otherwise an exception is caught
     * and nothing is put.
     */
    public static void setMinMaxSum(ParameterMap moduleSetup, Map<String, Object> dataMap, String prefix, Class<?> constantsClass)
    {
        try
        {
            // For prefix "X" the fields are KEY_X_SUM_MIN and KEY_X_SUM_MAX, whose String values
            // are the setup keys, and X_SUM_MIN and X_SUM_MAX, whose Integer values are the
            // defaults.
            final String keyModuleSumMin = (String) constantsClass.getDeclaredField("KEY_" + prefix + "_SUM_MIN").get(null);
            final String keyModuleSumMax = (String) constantsClass.getDeclaredField("KEY_" + prefix + "_SUM_MAX").get(null);
            final Integer moduleSumMin = (Integer) constantsClass.getDeclaredField(prefix + "_SUM_MIN").get(null);
            final Integer moduleSumMax = (Integer) constantsClass.getDeclaredField(prefix + "_SUM_MAX").get(null);
            // All four fields are read before either put, so a missing field leaves out both
            // sumMin and sumMax.
            dataMap.put("sumMin", Utils.formatBigDecimalSumm(moduleSetup.getBigDecimal(keyModuleSumMin, new BigDecimal(moduleSumMin))));
            dataMap.put("sumMax", Utils.formatBigDecimalSumm(moduleSetup.getBigDecimal(keyModuleSumMax, new BigDecimal(moduleSumMax))));
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    /**
     * Exceptions from loading the setup, checking the contract or fetching the current autopayment
     * propagate to the caller; only the four step methods swallow their own failures.
     */
    public static void setAutopaymentData(int moduleId, int contractId, Map<String, Object> dataMap, Connection con, String prefix,
            AbstractAutopaymentManager autopaymentManager, Class<?> constantsClass) throws Exception
    {
        final ParameterMap moduleSetup = Setup.getSetup().getModuleSetup(moduleId);
        final boolean autopaymentEnable = moduleSetup.getBoolean(prefix + ".autopayment.enable", false);
        // Both the module flag "<prefix>.autopayment.enable" and the contract-level check must be
        // true; otherwise dataMap is left untouched, with no "autopayment.enable" key at all
        // rather than false.
        if (autopaymentEnable && ContractAutopaymentManager.isContractAutopaymentEnabled(con, moduleId, contractId))
        {
            // May return null when the contract has no autopayment yet; each step then falls back
            // to setup and constant values.
            final Autopayment autopayment = autopaymentManager.getCurrentAutopayment(contractId);
            // Shared by the steps below: setAutopaymentEnabled loads the stored mode data into it,
            // and the week, month and auto steps read from it, so it must run first.
            final Preferences autopaymentModePreferences = new Preferences();
            setAutopaymentEnabled(moduleSetup, dataMap, autopayment, autopaymentModePreferences, prefix, constantsClass);
            setAutopaymentModeWeek(moduleSetup, dataMap, autopayment, autopaymentModePreferences, prefix, constantsClass);
            setAutopaymentModeMonth(moduleSetup, dataMap, autopayment, autopaymentModePreferences, prefix, constantsClass);
            setAutopaymentModeAuto(moduleSetup, dataMap, autopayment, autopaymentModePreferences, prefix, constantsClass);
        }
    }

    public static void setAutopaymentEnabled(ParameterMap moduleSetup, Map<String, Object> dataMap, Autopayment autopayment,
            Preferences autopaymentModePreferences, String prefix,
            Class<?> constantsClass)
    {
        try
        {
            // For prefix "card" this reads CARD_AUTOPAYMENT_MODE_DEFAULT; the setup key
            // "card.autopayment.mode.default" overrides it, and a stored autopayment's mode code
            // overrides both.
            final int autopaymentModeDefault = (int) constantsClass
                    .getDeclaredField(prefix.toUpperCase() + "_AUTOPAYMENT_MODE_DEFAULT").get(null);
            int autopaymentMode = moduleSetup.getInt(prefix + ".autopayment.mode.default", autopaymentModeDefault);
            if (autopayment != null)
            {
                autopaymentMode = autopayment.getMode().getCode();
                // Mode data is newline-separated; these loaded values supply the week, month and
                // auto settings in the later steps.
                autopaymentModePreferences.loadData(autopayment.getModeData(), "\n");
            }
            // Both keys are put only after everything above succeeds, so any exception leaves out
            // "autopayment.enable" and "autopayment.mode" together and the shared preferences may
            // stay empty.
            dataMap.put("autopayment.enable", true);
            dataMap.put("autopayment.mode", autopaymentMode);
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    public static void setAutopaymentModeWeek(ParameterMap moduleSetup, Map<String, Object> dataMap, Autopayment autopayment,
            Preferences autopaymentModePreferences, String prefix,
            Class<?> constantsClass)
    {
        final boolean autopaymentModeWeekEnable = moduleSetup.getBoolean(prefix + ".autopayment.mode.week.enable", false);
        // The enable flag is put even when false, so the view can tell a disabled mode from a
        // missing one.
        dataMap.put("autopayment.mode.week.enable", autopaymentModeWeekEnable);
        if (autopaymentModeWeekEnable)
        {
            try
            {
                // The day default comes only from setup, falling back to 1; no constant field is
                // read for it.
                int autopaymentWeekDay = moduleSetup.getInt(prefix + ".autopayment.mode.week.day.default", 1);
                final int autopaymentWeekSumDefault = (int) constantsClass
                        .getDeclaredField(prefix.toUpperCase() + "_AUTOPAYMENT_MODE_WEEK_SUM_DEFAULT").get(null);
                BigDecimal autopaymentWeekSum = moduleSetup.getBigDecimal(prefix + ".autopayment.mode.week.sum.default",
                        new BigDecimal(autopaymentWeekSumDefault));
                if (autopayment != null)
                {
                    // Stored values are read only when an autopayment exists; a key absent from
                    // its mode data keeps the setup or constant default.
                    autopaymentWeekDay = autopaymentModePreferences.getInt("autopayment.mode.week.day", autopaymentWeekDay);
                    autopaymentWeekSum = autopaymentModePreferences.getBigDecimal("autopayment.mode.week.sum", autopaymentWeekSum);
                }
                // These puts happen before the min and max fields are read, so a missing SUM_MIN
                // field keeps day and sum in the map but drops both limits.
                dataMap.put("autopayment.mode.week.day", autopaymentWeekDay);
                dataMap.put("autopayment.mode.week.sum", autopaymentWeekSum);

                final int autopaymentModeWeekSumMin = (int) constantsClass
                        .getDeclaredField(prefix.toUpperCase() + "_AUTOPAYMENT_MODE_WEEK_SUM_MIN").get(null);
                // The limits are put as ints from getInt, while the sums are BigDecimal.
                dataMap.put("autopayment.mode.week.sum.min",
                        moduleSetup.getInt(prefix + ".autopayment.mode.week.sum.min", autopaymentModeWeekSumMin));

                final int autopaymentModeWeekSumMax = (int) constantsClass
                        .getDeclaredField(prefix.toUpperCase() + "_AUTOPAYMENT_MODE_WEEK_SUM_MAX").get(null);
                dataMap.put("autopayment.mode.week.sum.max",
                        moduleSetup.getInt(prefix + ".autopayment.mode.week.sum.max", autopaymentModeWeekSumMax));
            }
            catch (Exception e)
            {
                // ignore
            }
        }
    }

    public static void setAutopaymentModeMonth(ParameterMap moduleSetup, Map<String, Object> dataMap, Autopayment autopayment,
            Preferences autopaymentModePreferences, String prefix,
            Class<?> constantsClass)
    {
        // Mirrors the week step with "month" in every key and field name, including the same
        // fallback of day 1 and the same partial-put order.
        final boolean autopaymentModeMonthEnable = moduleSetup.getBoolean(prefix + ".autopayment.mode.month.enable", false);
        dataMap.put("autopayment.mode.month.enable", autopaymentModeMonthEnable);
        if (autopaymentModeMonthEnable)
        {
            try
            {
                int autopaymentMonthDay = moduleSetup.getInt(prefix + ".autopayment.mode.month.day.default", 1);
                final int autopaymentMonthSumDefault = (int) constantsClass
                        .getDeclaredField(prefix.toUpperCase() + "_AUTOPAYMENT_MODE_MONTH_SUM_DEFAULT").get(null);
                BigDecimal autopaymentMonthSum = moduleSetup.getBigDecimal(prefix + ".autopayment.mode.month.sum.default",
                        new BigDecimal(autopaymentMonthSumDefault));
                if (autopayment != null)
                {
                    // Stored month values replace the defaults only when an autopayment exists.
                    autopaymentMonthDay = autopaymentModePreferences.getInt("autopayment.mode.month.day", autopaymentMonthDay);
                    autopaymentMonthSum = autopaymentModePreferences.getBigDecimal("autopayment.mode.month.sum",
                            autopaymentMonthSum);
                }
                // A missing MONTH_SUM_MIN or MONTH_SUM_MAX field leaves day and sum put but no
                // limits.
                dataMap.put("autopayment.mode.month.day", autopaymentMonthDay);
                dataMap.put("autopayment.mode.month.sum", autopaymentMonthSum);

                final int autopaymentModeMonthSumMin = (int) constantsClass
                        .getDeclaredField(prefix.toUpperCase() + "_AUTOPAYMENT_MODE_MONTH_SUM_MIN").get(null);
                dataMap.put("autopayment.mode.month.sum.min",
                        moduleSetup.getInt(prefix + ".autopayment.mode.month.sum.min", autopaymentModeMonthSumMin));

                final int autopaymentModeMonthSumMax = (int) constantsClass
                        .getDeclaredField(prefix.toUpperCase() + "_AUTOPAYMENT_MODE_MONTH_SUM_MAX").get(null);
                dataMap.put("autopayment.mode.month.sum.max",
                        moduleSetup.getInt(prefix + ".autopayment.mode.month.sum.max", autopaymentModeMonthSumMax));
            }
            catch (Exception e)
            {
                // ignore
            }
        }
    }

    public static void setAutopaymentModeAuto(ParameterMap moduleSetup, Map<String, Object> dataMap, Autopayment autopayment,
            Preferences autopaymentModePreferences, String prefix, Class<?> constantsClass)
    {
        // The auto mode has day, week and month sums with a maximum for each, but no day-of-period
        // setting and no minimum.
        final boolean autopaymentModeAutoEnable = moduleSetup.getBoolean(prefix + ".autopayment.mode.auto.enable", false);
        dataMap.put("autopayment.mode.auto.enable", autopaymentModeAutoEnable);
        if (autopaymentModeAutoEnable)
        {
            try
            {
                // All three default fields are read before any put, so a missing one leaves out
                // every auto value apart from the enable flag.
                final int autopaymentAutoDaySumDefault = (int) constantsClass
                        .getDeclaredField(prefix.toUpperCase() + "_AUTOPAYMENT_MODE_AUTO_DAY_SUM_DEFAULT").get(null);
                BigDecimal autopaymentAutoDaySum = moduleSetup.getBigDecimal(prefix + ".autopayment.mode.auto.day.sum.default",
                        new BigDecimal(autopaymentAutoDaySumDefault));

                final int autopaymentAutoWeekSumDefault = (int) constantsClass
                        .getDeclaredField(prefix.toUpperCase() + "_AUTOPAYMENT_MODE_AUTO_WEEK_SUM_DEFAULT").get(null);
                BigDecimal autopaymentAutoWeekSum = moduleSetup.getBigDecimal(prefix + ".autopayment.mode.auto.week.sum.default",
                        new BigDecimal(autopaymentAutoWeekSumDefault));

                final int autopaymentAutoMonthSumDefault = (int) constantsClass
                        .getDeclaredField(prefix.toUpperCase() + "_AUTOPAYMENT_MODE_AUTO_MONTH_SUM_DEFAULT").get(null);
                BigDecimal autopaymentAutoMonthSum = moduleSetup.getBigDecimal(prefix + ".autopayment.mode.auto.month.sum.default",
                        new BigDecimal(autopaymentAutoMonthSumDefault));

                if (autopayment != null)
                {
                    // Each period's stored sum replaces its default only when present in the
                    // loaded mode data.
                    autopaymentAutoDaySum = autopaymentModePreferences.getBigDecimal("autopayment.mode.auto.day.sum", autopaymentAutoDaySum);
                    autopaymentAutoWeekSum = autopaymentModePreferences.getBigDecimal("autopayment.mode.auto.week.sum",
                            autopaymentAutoWeekSum);
                    autopaymentAutoMonthSum = autopaymentModePreferences.getBigDecimal("autopayment.mode.auto.month.sum",
                            autopaymentAutoMonthSum);
                }
                // Each sum is put just before its maximum field is read; if AUTO_DAY_SUM_MAX is
                // missing, only the day sum is put and the week and month values are skipped.
                dataMap.put("autopayment.mode.auto.day.sum", autopaymentAutoDaySum);
                final int autopaymentModeAutoDaySumMax = (int) constantsClass
                        .getDeclaredField(prefix.toUpperCase() + "_AUTOPAYMENT_MODE_AUTO_DAY_SUM_MAX").get(null);
                dataMap.put("autopayment.mode.auto.day.sum.max",
                        moduleSetup.getInt(prefix + ".autopayment.mode.auto.day.sum.max", autopaymentModeAutoDaySumMax));

                dataMap.put("autopayment.mode.auto.week.sum", autopaymentAutoWeekSum);
                final int autopaymentModeAutoWeekSumMax = (int) constantsClass
                        .getDeclaredField(prefix.toUpperCase() + "_AUTOPAYMENT_MODE_AUTO_WEEK_SUM_MAX").get(null);
                dataMap.put("autopayment.mode.auto.week.sum.max",
                        moduleSetup.getInt(prefix + ".autopayment.mode.auto.week.sum.max", autopaymentModeAutoWeekSumMax));

                dataMap.put("autopayment.mode.auto.month.sum", autopaymentAutoMonthSum);
                final int autopaymentModeAutoMonthSumMax = (int) constantsClass
                        .getDeclaredField(prefix.toUpperCase() + "_AUTOPAYMENT_MODE_AUTO_MONTH_SUM_MAX").get(null);
                dataMap.put("autopayment.mode.auto.month.sum.max",
                        moduleSetup.getInt(prefix + ".autopayment.mode.auto.month.sum.max", autopaymentModeAutoMonthSumMax));

            }
            catch (Exception e)
            {
                // ignore
            }
        }
    }

    public static void doAutopayment(ParameterMap moduleSetup, String prefix, Class<?> constantsClass)
    {

    }
}
