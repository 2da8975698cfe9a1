package billing;

/**
 * Stand-in for the app store's billing service, which can't be had here. Purchase and restore
 * answer unpaid; only a test's own call to setPaidForTest makes them answer paid.
 */
public class BillingStandIn{

	/**
	 * paid is static, so it persists across tests until reset.
	 */
	private static boolean paid;

	public static void setPaidForTest(boolean isPaid){
		paid = isPaid;
	}

	public static boolean purchase(){
		return paid;
	}

	public static boolean restore(){
		return paid;
	}
}
