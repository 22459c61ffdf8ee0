package cn.garravan.valririo.checkout.dao;

/**
 * The DAO factory the app sets at start-up (ManagerApp.loadAllConfig), read by the rule provider.
 */
public class DaoFactoryHolder {
    private static DaoFactory factory;

    public static void setFactory(DaoFactory daoFactory) {
        factory = daoFactory;
    }

    public static DaoFactory getFactory() {
        return factory;
    }
}
