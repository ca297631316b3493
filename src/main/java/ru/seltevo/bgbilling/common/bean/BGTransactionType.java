package ru.seltevo.bgbilling.common.bean;

/**
 * Способ оплаты транзакции.
 */
public enum BGTransactionType
{
	/**
	 * CARD is the default type of a new BGAbstractTransaction.
	 */
	CARD,
	QR_SBP
}
