package com.valronor.gmr.ajom.api.ae;

/**
 * Static factory of the sign-in (AE) services.
 */
public abstract class AEServiceFactory {

    public static PartnerListService getPartnerListService() {
        return context -> {
            throw new UnsupportedOperationException("Access control and login: access checks, IP authentication, background login, the login dialog and the login screen");
        };
    }

    public static LoginService getLoginService() {
        return (context, username, password, partnerId, partnerName) -> {
            throw new UnsupportedOperationException("Access control and login: access checks, IP authentication, background login, the login dialog and the login screen");
        };
    }

    public static UserAutzService getUserAutzService() {
        return (context, authorizationModel) -> {
            throw new UnsupportedOperationException("Access control and login: access checks, IP authentication, background login, the login dialog and the login screen");
        };
    }
}
