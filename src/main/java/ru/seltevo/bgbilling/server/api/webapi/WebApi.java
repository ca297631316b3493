/*
 * Serves one web request per call, returning a contract's login, parameters, balance, payments,
 * tariff plans, tariff options, modules and news. Each public method reads its arguments from the
 * inherited request and queries the database through the connection from setup. It turns each row
 * into an ordered string map and stores the resulting list in the inherited dataMap. If input is
 * bad or a record is missing, it calls setError instead. The two payment methods differ only in
 * how they search, and both hand their result to paymentList, which formats it and also writes the
 * total.
 */
package ru.seltevo.bgbilling.server.api.webapi;

import seltevo.billing.server.contract.bean.Contract;
import seltevo.billing.server.contract.bean.ContractManager;
import seltevo.billing.server.contract.bean.ContractModuleManager;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.bean.CDATA;
import ru.seltevo.bgbilling.kernel.auth.AuthModes;
import ru.seltevo.bgbilling.kernel.auth.ModuleUser;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractTariff;
import ru.seltevo.bgbilling.kernel.contract.api.server.bean.tariff.ContractTariffDao;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.Payment;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.PaymentType;
import ru.seltevo.bgbilling.kernel.contract.balance.server.ConvergenceBalance;
import ru.seltevo.bgbilling.kernel.contract.balance.server.ConvergenceBalanceManager;
import ru.seltevo.bgbilling.kernel.contract.balance.server.bean.PaymentDao;
import ru.seltevo.bgbilling.kernel.contract.balance.server.bean.PaymentTypeDao;
import ru.seltevo.bgbilling.kernel.contract.param.common.bean.ContractParameterPref;
import ru.seltevo.bgbilling.kernel.contract.param.server.bean.ContractParameters;
import ru.seltevo.bgbilling.kernel.module.common.bean.BGModule;
import ru.seltevo.bgbilling.kernel.tariff.common.bean.TariffPlan;
import ru.seltevo.bgbilling.kernel.tariff.option.common.bean.ContractTariffOption;
import ru.seltevo.bgbilling.kernel.tariff.option.common.service.TariffOptionService;
import ru.seltevo.bgbilling.kernel.tariff.option.server.bean.ContractTariffOptionDao;
import ru.seltevo.bgbilling.kernel.tariff.server.bean.TariffPlanDao;
import ru.seltevo.bgbilling.plugins.news.common.bean.News;
import ru.seltevo.bgbilling.plugins.news.server.bean.NewsManager;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.Utils;
import ru.seltevo.common.model.Period;
import ru.seltevo.common.model.SearchResult;
import ru.seltevo.common.sql.ConnectionSet;

/**
 * Error codes used here are 1 when no contract or module user is found, 2 when the password does
 * not match, and 3 when the contractId parameter does not parse to a positive number. A method
 * either fills dataMap or sets one of these errors, never both.
 */
public class WebApi extends WebApiBase {
    @Resource
    private TariffOptionService tariffOptionService;

    /**
     * Keeps the request in the base class, where every handler reads its parameters from it.
     */
    public WebApi(HttpServletRequest request) {
        super(request);
    }

    /**
     * Finds the module user by login within the auth module named by midAuth. The password matches
     * if the stored value equals either the raw password or Utils.getDigest of it with utf-8, so
     * either stored form works.
     */
    public void login() {
        String login = request.getParameter("login");
        String password = request.getParameter("password");
        String authModuleId = request.getParameter("midAuth");

        // A new map is filled by loadConfig on every call, so auth mode settings are reread for
        // each login.
        Map<Integer, List<Integer>> authModes = new HashMap<>();
        AuthModes.loadConfig(setup, 0L, authModes);

        ModuleUser moduleUser = AuthModes.findModuleUserUserByLogin(login, authModuleId, authModes);
        if (moduleUser != null) {
            if (getLogger().isDebugEnabled()) {
                getLogger().debug("moduleUser = [" + moduleUser.toString() + "]");
            }

            if (moduleUser.getPassword().equals(password) || moduleUser.getPassword().equals(Utils.getDigest(password, "utf-8"))) {
                dataMap.put("contractId", moduleUser.getContractId());
                dataMap.put("contractTitle", moduleUser.getContractTitle());
                // The contract id is also put in the HTTP session, so it lasts beyond this single
                // response.
                request.getSession().setAttribute("contractId", moduleUser.getContractId());
            } else {
                setError(2, "Ошибка пароля");
            }
        } else {
            setError(1, "Договор не найден");
        }
    }

    public void contractParameters() throws Exception {
        // 0 is passed as the parse fallback, so a missing or unparseable id fails the positive
        // check below and ends in error 3.
        int contractId = Utils.parseInt(request.getParameter("contractId"), 0);
        if (contractId > 0) {
            Connection con = setup.getDBConnection();

            Contract contract = new ContractManager(con).getContractById(contractId);
            if (contract != null) {
                // The parameter set comes from the contract's parameter group. Preferences are
                // loaded for those ids, and then the contract's values are loaded keyed by
                // parameter id.
                Set<Integer> parameterIds = ContractParameters.getContractParameterIdsInGroup(contract.getParamGroup(), con);
                List<ContractParameterPref> paramList = ContractParameters.getContractParameterPrefList(parameterIds, con);
                Map<Integer, String> paramValues = ContractParameters.getContractParameterValue(paramList, contract.getId(), con);

                List<Map<String, String>> list = new ArrayList<>();
                for (ContractParameterPref contractParameterPref : paramList) {
                    // LinkedHashMap keeps keys in insertion order, so every row lists its fields
                    // in the same fixed order. The same holds for the other row maps below.
                    Map<String, String> map = new LinkedHashMap<>();
                    map.put("id", String.valueOf(contractParameterPref.getId()));
                    map.put("typeId", String.valueOf(contractParameterPref.getType().getId()));
                    map.put("title", contractParameterPref.getTitle());
                    map.put("read", String.valueOf(contractParameterPref.isRead()));
                    map.put("write", String.valueOf(contractParameterPref.isWrite()));
                    // If the parameter has no stored value, get returns null and the row holds a
                    // null value.
                    map.put("value", paramValues.get(contractParameterPref.getId()));
                    map.put("alwaysVisible", String.valueOf(contractParameterPref.isAlwaysVisible()));
                    list.add(map);
                }

                dataMap.put("contractParameters", list);
            } else {
                setError(1, "Договор не найден");
            }
        } else {
            setError(3, "Не задан код договора");
        }
    }

    public void contractBalance() throws BGException {
        int contractId = Utils.parseInt(request.getParameter("contractId"), 0);
        if (contractId > 0) {
            // try-with-resources closes the connection set even when the balance lookup throws.
            try (ConnectionSet connectionSet = ConnectionSet.newInstance(setup, true)) {
                Contract contract = new ContractManager(connectionSet.getConnection()).getContractById(contractId);
                if (contract != null) {
                    ConvergenceBalanceManager convergenceBalanceManager = ConvergenceBalanceManager.getInstance();

                    // The balance is taken as of the current moment, not for a given period.
                    ConvergenceBalance convergenceBalance = convergenceBalanceManager.getBalance(connectionSet, contractId, System.currentTimeMillis());
                    // The pattern can be set in config. With the default pattern in an English
                    // locale, 1234567.5 becomes "1,234,567.50" and 0.5 becomes ".50", because
                    // ".00" requires no integer digits.
                    DecimalFormat decimalFormat = new DecimalFormat(setup.get("web.api.contract.balance.format.pattern", "###,###,###,###.00"));
                    dataMap.put("sum", decimalFormat.format(convergenceBalance.getBalance()));
                    dataMap.put("currencyTitleMedium", setup.get("client.gui.currency.title.medium", "руб."));
                } else {
                    setError(1, "Договор не найден");
                }
            }
        } else {
            setError(3, "Не задан код договора");
        }
    }

    public void contractPayments() throws Exception {
        int contractId = Utils.parseInt(request.getParameter("contractId"), 0);
        if (contractId > 0) {
            Connection con = setup.getDBConnection();
            // members defaults to 1 and goes to the DAO unchanged.
            int members = Utils.parseInt(request.getParameter("members"), 1);

            SearchResult<Payment> searchResult = new SearchResult<>();
            // The period is built from date1 and date2, with an empty Period passed as the
            // fallback.
            searchResult.setPeriod(Utils.parsePeriod(request.getParameter("date1"), request.getParameter("date2"), new Period()));
            new PaymentDao(con).searchPaymentList(searchResult, contractId, members);

            // Only the search differs from lastContractPayments; formatting and the total are
            // shared in paymentList.
            paymentList(searchResult);
        } else {
            setError(3, "Не задан код договора");
        }
    }

    public void lastContractPayments() throws Exception {
        int contractId = Utils.parseInt(request.getParameter("contractId"), 0);
        if (contractId > 0) {
            Connection con = setup.getDBConnection();
            int members = Utils.parseInt(request.getParameter("members"), 1);
            // The number of recent payments defaults to 3 and is passed to the DAO, which fills
            // searchResult in place.
            int lastPayments = Utils.parseInt(request.getParameter("lastPayments"), 3);

            SearchResult<Payment> searchResult = new SearchResult<>();
            new PaymentDao(con).searchLastPaymentList(searchResult, contractId, members, lastPayments);

            paymentList(searchResult);
        } else {
            setError(3, "Не задан код договора");
        }
    }

    public void contractTarifPlans() throws Exception {
        int contractId = Utils.parseInt(request.getParameter("contractId"), 0);
        if (contractId > 0) {
            Connection con = setup.getDBConnection();
            // entityMid and entityId default to -1 and are passed to the tariff list query
            // unchanged.
            int emid = Utils.parseInt(request.getParameter("entityMid"), -1);
            int eid = Utils.parseInt(request.getParameter("entityId"), -1);

            // Only tariffs as of today's date are requested.
            List<ContractTariff> contractTariffList = new ContractTariffDao(con).list(contractId, LocalDate.now(), emid, eid);
            TariffPlanDao tariffPlanDao = new TariffPlanDao(con);
            // All tariff plans are loaded into one map before the loop, and the DAO is closed.
            // Each row then needs only a map lookup, not another query.
            Map<Integer, TariffPlan> tariffPlanMap = tariffPlanDao.getTariffPlanMap();
            tariffPlanDao.close();

            List<Map<String, String>> list = new ArrayList<>();
            for (ContractTariff contractTariff : contractTariffList) {
                // A fresh Period is built from the tariff's start and end dates. It feeds the
                // separate dateFrom, dateTo and combined period fields.
                Period period = new Period(contractTariff.getPeriod().getDateFrom(), contractTariff.getPeriod().getDateTo());

                TariffPlan tariffPlan = tariffPlanMap.get(contractTariff.getTariffPlanId());
                // A tariff whose plan id is not in the map gets the title "???" instead of
                // failing.
                String contractTariffTitle = tariffPlan == null ? "???" : tariffPlan.getTitleWeb();
                Map<String, String> map = new LinkedHashMap<>();
                map.put("id", String.valueOf(contractTariff.getId()));
                map.put("tariffPlanId", String.valueOf(contractTariff.getTariffPlanId()));
                map.put("title", contractTariffTitle);
                map.put("dateFrom", TimeUtils.formatDate(period.getDateFrom()));
                map.put("dateTo", TimeUtils.formatDate(period.getDateTo()));
                map.put("period", TimeUtils.formatPeriod(period));
                map.put("comment", contractTariff.getComment());
                map.put("pos", String.valueOf(contractTariff.getPosition()));
                list.add(map);
            }
            dataMap.put("contractTarifPlans", list);
        } else {
            setError(3, "Не задан код договора");
        }
    }

    public void contractTariffOptions() throws Exception {
        int contractId = Utils.parseInt(request.getParameter("contractId"), 0);
        if (contractId > 0) {
            Connection con = setup.getDBConnection();
            // Options are listed as of this moment.
            Date now = new Date();

            ContractTariffOptionDao contractTariffOptionDao = new ContractTariffOptionDao(con);
            List<ContractTariffOption> contractTariffOptionList = contractTariffOptionDao.list(contractId, now);

            List<Map<String, String>> list = new ArrayList<>();
            // The sum format has its own config key, so it can differ from the balance and payment
            // formats.
            DecimalFormat decimalFormat = new DecimalFormat(setup.get("web.api.contract.tariff.option.sum.format.pattern", "###,###,###,###.00"));
            for (ContractTariffOption contractTariffOption : contractTariffOptionList) {
                Map<String, String> map = new LinkedHashMap<>();
                map.put("id", String.valueOf(contractTariffOption.getId()));
                map.put("timeFrom", TimeUtils.formatDate(contractTariffOption.getTimeFrom()));
                map.put("timeTo", TimeUtils.formatDate(contractTariffOption.getTimeTo()));
                map.put("title", contractTariffOption.getOptionTitle());
                map.put("optionId", String.valueOf(contractTariffOption.getOptionId()));
                map.put("sum", decimalFormat.format(contractTariffOption.getSum()));
                list.add(map);
            }

            dataMap.put("contractTariffOptions", list);
        } else {
            setError(3, "Не задан код договора");
        }
    }

    /**
     * Unlike the parameter, balance and news methods, this one does not look up the contract
     * first. An unknown id gives whatever module list the manager returns, not error 1.
     */
    public void contractModules() throws BGException {
        int contractId = Utils.parseInt(request.getParameter("contractId"), 0);
        if (contractId > 0) {
            Connection con = setup.getDBConnection();

            List<Map<String, String>> list = new ArrayList<>();
            for (BGModule bgModule : new ContractModuleManager(con).getContractModules(contractId)) {
                Map<String, String> map = new LinkedHashMap<>();
                map.put("id", String.valueOf(bgModule.getId()));
                // String.valueOf turns a null title into the text "null".
                map.put("title", String.valueOf(bgModule.getTitle()));
                list.add(map);
            }

            dataMap.put("contractModules", list);
        } else {
            setError(3, "Не задан код договора");
        }
    }

    public void newsList() throws BGException {
        int contractId = Utils.parseInt(request.getParameter("contractId"), 0);
        if (contractId > 0) {
            Connection con = setup.getDBConnection();
            Contract contract = new ContractManager(con).getContractById(contractId);
            if (contract != null) {
                List<Map<String, Object>> list = new ArrayList<>();
                // The contract id is passed along with null as the second argument. Title and body
                // are wrapped in CDATA objects, which is why these row maps hold Object values.
                for (News newsItem : new NewsManager(con).getNewsList(setup, null, contractId)) {
                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put("id", String.valueOf(newsItem.getId()));
                    map.put("date", TimeUtils.format(newsItem.getDate(), "dd.MM.yyyy"));
                    map.put("title", new CDATA(newsItem.getTitle()));
                    map.put("body", new CDATA(newsItem.getBody()));
                    list.add(map);
                }

                dataMap.put("newsList", list);
            } else {
                setError(1, "Договор не найден");
            }
        } else {
            setError(3, "Не задан код договора");
        }
    }

    /**
     * Turns a filled search result into the contractPayments list plus totalSum. It loads the
     * payment type map once, passing null ids, and closes its DAO before going through the
     * payments.
     */
    protected void paymentList(SearchResult<Payment> searchResult) throws BGException {
        Connection con = setup.getDBConnection();

        PaymentTypeDao paymentTypeDao = new PaymentTypeDao(con);
        Map<Integer, PaymentType> paymentTypeMap = paymentTypeDao.getTypeMapByIds(null);
        paymentTypeDao.close();
        DecimalFormat decimalFormat = new DecimalFormat(setup.get("web.api.contract.payment.sum.format.pattern", "###,###,###,###.00"));

        List<Map<String, String>> list = new ArrayList<>();
        for (Payment payment : searchResult.getList()) {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("id", String.valueOf(payment.getId()));
            map.put("typeId", String.valueOf(payment.getTypeId()));

            PaymentType paymentType = paymentTypeMap.get(payment.getTypeId());
            // A payment whose type id has no entry gets "???" as its type title.
            map.put("typeTitle", paymentType == null ? "???" : paymentType.getTitle());

            // Dates use day.month.year with zero padding, e.g. 05.03.2024 style.
            map.put("date", TimeUtils.format(payment.getDate(), "dd.MM.yyyy"));
            map.put("comment", payment.getComment());
            map.put("sum", decimalFormat.format(payment.getSum()));
            list.add(map);
        }
        dataMap.put("contractPayments", list);

        // The total comes from the search result's own sum, not from adding up the listed rows.
        dataMap.put("totalSum", decimalFormat.format(searchResult.getSum()));
    }

    /**
     * Lets the caller read the filled data, or the error state set on the base class, once a
     * handler has run.
     */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }
}
