package ru.seltevo.bgbilling.kernel.container.web.action;

import seltevo.billing.server.contract.bean.ContractModuleManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;

import org.apache.logging.log4j.ThreadContext;

import ru.seltevo.bgbilling.common.BGMessageException;
import ru.seltevo.bgbilling.kernel.admin.web.server.bean.WebOperation;
import ru.seltevo.bgbilling.kernel.contract.api.server.bean.ContractUtils;
import ru.seltevo.bgbilling.kernel.contract.autopayment.common.bean.Autopayment;
import ru.seltevo.bgbilling.kernel.contract.autopayment.common.bean.AutopaymentMode;
import ru.seltevo.bgbilling.kernel.contract.autopayment.server.bean.AbstractAutopaymentManager;
import ru.seltevo.bgbilling.kernel.contract.autopayment.server.bean.ContractAutopaymentManager;
import ru.seltevo.bgbilling.kernel.contract.balance.server.event.AutopaymentModeEvent;
import ru.seltevo.bgbilling.kernel.event.EventProcessor;
import ru.seltevo.common.Preferences;
import ru.seltevo.common.model.PeriodWithTime;

/**
 * Базовый класс основного модуля платежей для формирования работы методов pay(), autopayment() и check() с использованием данных
 * из констант для конкретного модуля
 */
public abstract class AbstractPaymentAction extends AbstractAction {
    //Класс констант для модуля
    private Class<?> constantsClass = null;
    //Вводимая сумма
    protected BigDecimal sum = BigDecimal.ZERO;
    //Минимальная сумма, которую можно внести
    protected BigDecimal sumMin = BigDecimal.ZERO;
    //Максимальная сумма, которую можно внести
    protected BigDecimal sumMax = null;
    //Адрес плательщика
    protected String customerAddress = null;

    /**
     * Конструктор
     *
     * @param moduleName Название модуля
     */
    public AbstractPaymentAction(String moduleName) {
        // If the lookup below fails, constantsClass stays null and the failure is only logged, so
        // payCheckSum will later throw a NullPointerException for this module.
        super(moduleName);
        try {
            //Получаем доступ к константам модуля
            constantsClass = Class.forName("ru.seltevo.bgbilling.modules." + moduleName + ".server.bean.Constants");
        } catch (Exception ex) {
            getLogger().error("Constants class for module \"{}\" not found", moduleName, ex);
        }
    }

    /**
     * Отображение основной страницы платежа
     *
     * @throws Exception Ошибка выполнения метода
     */
    @Override
    @WebOperation(title = "Основная страница")
    public void execute() throws Exception {
        // The title is built for page 1 of this module and module instance.
        setResultParam("pageTitle", getPageTitle(1, moduleName, moduleId));
        setResultParam("jspPage", "include/payment.jsp");
        //параметр для отображения тела страницы вынесен в общую для всех модулей jsp-форму
        if (req.getBoolean("getBody", false)) {
            // Only requests with getBody=true get the shared payment body; all other requests
            // render only through the jspPage parameter.
            requestDispatcher(moduleName, "../include/payment");
        }
    }

    /**
     * Проверка статусов, отображает основную страницу
     *
     * @throws Exception Ошибка выполнения метода
     */
    @WebOperation(title = "Проверка статусов")
    public void check() throws Exception {
        // Checking statuses has no logic of its own and simply renders the main page again.
        execute();
    }

    /**
     * Обработка платежа: проверяет подключение модуля на договор и сохраняет адрес плательщика
     *
     * @throws Exception Ошибка выполнения метода, в том числе если модуль не подключен на договор
     */
    @WebOperation(title = "Платеж")
    public void pay() throws Exception {
        // A module that is not attached to the contract must be rejected before the log context is
        // tagged or any address is saved.
        if (!new ContractModuleManager(con).getContractModuleSet(contractId).contains(moduleId)) {
            throw new BGMessageException("Оплата не доступна, модуль не подключен на договор.");
        }

        // These keys stay in the thread's log context after the method returns, because nothing
        // here removes them.
        ThreadContext.put("componentName", moduleName);
        ThreadContext.put("moduleId", String.valueOf(moduleId));
        ThreadContext.put("contractId", String.valueOf(contractId));

        // The address may be null if the request has no such parameter, and it is saved as it is.
        customerAddress = req.get("customerAddress");

        // The address is saved twice: once under this module and once under module id 0.
        ContractUtils.saveCustomerAddress(con, moduleId, contractId, customerAddress);
        ContractUtils.saveCustomerAddress(con, 0, contractId, customerAddress);
    }

    /**
     * Проверка введённой пользователем суммы <i>sum</i> по минимальной и максимальной допустимой сумме. Границы берутся из
     * настроек модуля, а при их отсутствии - из констант модуля
     *
     * @return проверенная сумма <i>sum</i>
     * @throws Exception Ошибка выполнения метода, в том числе при некорректной сумме
     */
    protected BigDecimal payCheckSum() throws Exception {
        // Constant names are built from the upper-cased module name, for example MYMOD_SUM_MIN and
        // MYMOD_SUM_MAX.
        String name = moduleName.toUpperCase();

        //Считываем минимальную и максимальную сумму, заданную в файле констант
        int defSumMin = (Integer) constantsClass.getDeclaredField(name + "_SUM_MIN").get(null);
        // A missing field throws NoSuchFieldException, and a field that is not an int or Integer
        // causes a cast failure.
        int defSumMax = (Integer) constantsClass.getDeclaredField(name + "_SUM_MAX").get(null);

        //считываем введенную пользователем сумму
        sum = req.getBigDecimal("sum", BigDecimal.ZERO).setScale(2, RoundingMode.HALF_EVEN);

        // Values from the module setup take priority over the constants, and the constants are
        // only the fallback.
        sumMin = moduleSetup.getBigDecimal(moduleName + ".sum.min", new BigDecimal(defSumMin));//минимальная сумма, которую можно внести
        sumMax = moduleSetup.getBigDecimal(moduleName + ".sum.max", new BigDecimal(defSumMax));//максимальная сумма, которую можно внести
        // The sum is rounded to 2 places with banker's rounding before it is compared, so 10.005
        // becomes 10.00. A sum of zero is always rejected, even when sumMin is 0.
        if (sum.compareTo(BigDecimal.ZERO) <= 0 //ноль или отрицательная сумма
            || sum.compareTo(sumMin) < 0        //сумма меньше минимальной
            || sum.compareTo(sumMax) > 0)       //сумма больше максимальной
        {
            // The form is shown again with the error before the exception is thrown, so the page
            // and the exception carry the same message.
            String errorMessage = "Некорректно введена сумма!";
            //записываем текст ошибки в параметрическую переменную
            setResultParam("errorMessage", errorMessage);
            //вызываем страницу ввода суммы снова
            execute();
            throw new BGMessageException(errorMessage);
        }
        return sum;
    }

    /**
     * This only checks that the module is attached and tags the log context. Subclasses are
     * expected to call autopaymentImpl for the real work.
     */
    @WebOperation(title = "Автоплатеж")
    public void autopayment() throws Exception {
        if (!new ContractModuleManager(con).getContractModuleSet(contractId).contains(moduleId)) {
            throw new BGMessageException("Операция не доступна, модуль не подключен на договор.");
        }

        ThreadContext.put("componentName", moduleName);
        ThreadContext.put("moduleId", String.valueOf(moduleId));
        ThreadContext.put("contractId", String.valueOf(contractId));
    }

    /**
     * Функция обработки автоплатежа
     *
     * @param prefixConst        Префикс настроек и констант конкретного модуля
     * @param autopaymentManager Менеджер автоплатежей
     * @param constantClass      Класс констант модуля
     * @throws Exception Ошибка выполнения метода
     */
    protected void autopaymentImpl(String prefixConst, AbstractAutopaymentManager autopaymentManager, Class<?> constantClass) throws Exception {
        //Флаг возможности автоплатежа для модуля и договора
        boolean autopaymentEnable = moduleSetup.getBoolean(prefixConst + ".autopayment.enable", false);
        // Both the module setting and the per-contract flag must be on. Otherwise the request is
        // logged and ignored without any reply to the user.
        boolean contractAutopaymentEnabled = ContractAutopaymentManager.isContractAutopaymentEnabled(con, moduleId, contractId);

        if (!autopaymentEnable || !contractAutopaymentEnabled) {
            getLogger().error("ContractId: {}; autopaymentEnable: {}; contractAutopaymentEnabled: {}", contractId, autopaymentEnable, contractAutopaymentEnabled);
            return;
        }

        //Режим автоплатежа
        int mode = req.getInt("mode", 0);
        //если режим не входит в диапазон значений от 0 до 3 (OFF, WEEK, MONTH, AUTO), ничего не делаем
        if (mode <= -1 || 4 <= mode) {
            // Codes outside 0..3 are ignored without any message, and nothing is changed.
            return;
        }

        // This may return null when the contract has no current autopayment yet.
        Autopayment autopayment = autopaymentManager.getCurrentAutopayment(contractId);

        if (autopayment != null) {
            if (autopayment.getMode() != AutopaymentMode.OFF) {
                // Any active autopayment is turned off first, even if the requested mode is the
                // same as the current one.
                autopaymentManager.autopaymentOff(autopayment);
            }

            // When the mode changes, the old record is closed now and kept as history, and a new
            // record is built below. When the mode is the same, the existing record is reused.
            if (mode != autopayment.getMode().getCode()) {
                // закрываем действующий с текущего момента и создаём новую запись.
                autopayment.getPeriod().setLocalDateTimeTo(LocalDateTime.now());

                autopaymentManager.updateAutopayment(autopayment);

                autopayment = null;
            }
        }

        if (autopayment == null) {
            autopayment = Autopayment.builder()
                .setContractId(contractId)
                .build();
        }

        // The event starts as OFF and stays OFF unless a mode branch below sets it.
        AutopaymentModeEvent autopaymentModeEvent = new AutopaymentModeEvent(contractId, moduleId, AutopaymentMode.OFF);

        //Данные режима автоплатежа
        Preferences modeDataMap = autopayment.getModeData() != null
            ? new Preferences(autopayment.getModeData(), "\n") : new Preferences();

        //Если автоплатеж выключается, то ничего не проверяем и сбрасываем сумму, период и токен
        if (mode == AutopaymentMode.OFF.getCode()) {
            autopayment.setMode(AutopaymentMode.OFF);
            autopayment.setSum(BigDecimal.ZERO);
            // Turning autopayment off starts a new open-ended period from now.
            autopayment.setPeriod(new PeriodWithTime(LocalDateTime.now(), null));
            autopayment.setAccessToken(null);
        } else {
            String name = prefixConst.toUpperCase();

            //Еженедельный автоплатеж
            if (mode == AutopaymentMode.WEEK.getCode()) {
                autopaymentWeek(name, modeDataMap, autopayment, constantClass);
                autopaymentModeEvent.setAutopaymentMode(AutopaymentMode.WEEK);
            }
            //Ежемесячный автоплатеж
            else if (mode == AutopaymentMode.MONTH.getCode()) {
                autopaymentMonth(name, modeDataMap, autopayment, constantClass);
                autopaymentModeEvent.setAutopaymentMode(AutopaymentMode.MONTH);
            }
            //Автоплатеж в автоматическом режиме
            else if (mode == AutopaymentMode.AUTO.getCode()) {
                autopaymentAuto(name, modeDataMap, autopayment, constantClass);
                autopaymentModeEvent.setAutopaymentMode(AutopaymentMode.AUTO);
            }

            // This local variable shadows the customerAddress field, and the field is not updated
            // here.
            String customerAddress = ContractUtils.saveCustomerAddress(con, moduleId, contractId, req.get("customerAddress"));

            // registerOrder and autopaymentRedirect are empty hooks here, and subclasses override
            // them.
            registerOrder(autopayment.getSum(), customerAddress);
        }

        // The mode data is stored back even when it was not changed, using the same
        // newline-separated format it was read in.
        autopayment.setModeData(modeDataMap.toString());

        // The record is saved before the event fires, so event handlers see the new state.
        autopaymentManager.updateAutopayment(autopayment);

        EventProcessor.getInstance().request(autopaymentModeEvent);

        autopaymentRedirect(autopayment.getMode().getCode() != AutopaymentMode.OFF.getCode());
    }

    /**
     * Еженедельный автоплатеж: день недели (1-7) и сумма из запроса
     *
     * @param name          Префикс настроек и констант модуля в верхнем регистре
     * @param modeDataMap   Данные режима автоплатежа
     * @param autopayment   Автоплатеж
     * @param constantClass Класс констант модуля
     * @throws Exception Ошибка выполнения метода, в том числе при некорректных дне или сумме
     */
    protected void autopaymentWeek(String name, Preferences modeDataMap, Autopayment autopayment, Class<?> constantClass) throws Exception {
        autopaymentDay(name, "week", 7, modeDataMap, autopayment, constantClass);
        autopayment.setMode(AutopaymentMode.WEEK);
    }

    /**
     * Ежемесячный автоплатеж: день месяца (1-31) и сумма из запроса
     */
    protected void autopaymentMonth(String name, Preferences modeDataMap, Autopayment autopayment, Class<?> constantClass) throws Exception {
        autopaymentDay(name, "month", 31, modeDataMap, autopayment, constantClass);
        autopayment.setMode(AutopaymentMode.MONTH);
    }

    /**
     * Автоплатеж в автоматическом режиме: предельные суммы за день, неделю и месяц из запроса (daySum, weekSum, monthSum),
     * сумма автоплатежа - предел за день
     */
    protected void autopaymentAuto(String name, Preferences modeDataMap, Autopayment autopayment, Class<?> constantClass) throws Exception {
        for (String period : new String[] {"day", "week", "month"}) {
            BigDecimal periodSum = req.getBigDecimal(period + "Sum", BigDecimal.ZERO).setScale(2, RoundingMode.HALF_EVEN);
            if (periodSum.compareTo(BigDecimal.ZERO) <= 0
                || periodSum.compareTo(autopaymentLimit(name, "mode.auto." + period + ".sum.max", constantClass)) > 0) {
                throw new BGMessageException("Некорректно введена сумма!");
            }
            modeDataMap.set("autopayment.mode.auto." + period + ".sum", periodSum);
        }
        autopayment.setMode(AutopaymentMode.AUTO);
        autopayment.setSum(modeDataMap.getBigDecimal("autopayment.mode.auto.day.sum", null));
    }

    /**
     * День (day) и сумма (sum) из запроса для режима mode (week, month): сумма в пределах из настроек модуля или констант
     */
    private void autopaymentDay(String name, String mode, int dayMax, Preferences modeDataMap, Autopayment autopayment, Class<?> constantClass) throws Exception {
        int day = req.getInt("day", 0);
        BigDecimal autopaySum = req.getBigDecimal("sum", BigDecimal.ZERO).setScale(2, RoundingMode.HALF_EVEN);
        if (day < 1 || dayMax < day) {
            throw new BGMessageException("Некорректно введён день!");
        }
        if (autopaySum.compareTo(autopaymentLimit(name, "mode." + mode + ".sum.min", constantClass)) < 0
            || autopaySum.compareTo(autopaymentLimit(name, "mode." + mode + ".sum.max", constantClass)) > 0) {
            throw new BGMessageException("Некорректно введена сумма!");
        }
        modeDataMap.set("autopayment.mode." + mode + ".day", day);
        modeDataMap.set("autopayment.mode." + mode + ".sum", autopaySum);
        autopayment.setSum(autopaySum);
    }

    /**
     * Предел автоплатежа: настройка модуля &lt;name&gt;.autopayment.&lt;key&gt;, а без неё - константа &lt;NAME&gt;_AUTOPAYMENT_&lt;KEY&gt;
     */
    private BigDecimal autopaymentLimit(String name, String key, Class<?> constantClass) throws Exception {
        int defLimit = (Integer) constantClass.getDeclaredField(name + "_AUTOPAYMENT_" + key.toUpperCase().replace('.', '_')).get(null);
        return new BigDecimal(moduleSetup.getInt(name.toLowerCase() + ".autopayment." + key, defLimit));
    }

    protected void registerOrder(BigDecimal autopaySum, String customerAddress) throws Exception {
    }

    protected void autopaymentRedirect(boolean autopaymentEnabled) throws Exception {
    }
}
