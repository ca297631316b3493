package seltevo.billing.server.contract.bean;

import java.util.Map;

/**
 * Параметры договоров: кэш признака "вести историю" по кодам параметров.
 */
public class ContractParameterManager
{
	/**
	 * Volatile, so a reset made in one thread is seen by readers in other threads.
	 */
	private static volatile Map<Integer, Boolean> parametersHistoryMap;

	/**
	 * Сбрасывает кэш после изменения параметров.
	 */
	public static void resetParametersHistoryMap()
	{
		parametersHistoryMap = null;
	}
}
