package ru.seltevo.bgbilling.kernel.auth;

/**
 * Абонент, найденный по логину: договор и пароль для проверки (открытый текст или его хэш).
 */
public class ModuleUser
{
	private final int contractId;
	private final String contractTitle;
	private final String password;

	public ModuleUser( int contractId, String contractTitle, String password )
	{
		this.contractId = contractId;
		this.contractTitle = contractTitle;
		this.password = password;
	}

	public int getContractId()
	{
		return contractId;
	}

	public String getContractTitle()
	{
		return contractTitle;
	}

	public String getPassword()
	{
		return password;
	}

	@Override
	public String toString()
	{
		// The password is left out of this text, so logging a ModuleUser never writes it.
		return "contractId = " + contractId + "; contractTitle = " + contractTitle;
	}
}
