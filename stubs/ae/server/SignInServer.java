package ae.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in (AE) server, which is not rebuilt here: the app's AE services call it in-process. Fixed
 * partners, two sample users (no real accounts); a wrong password is refused, IP authentication always fails.
 * The authorizations it answers are not entitled (no subscription is granted) unless a test sets them so.
 */
public final class SignInServer {

    /** A partner to log in through (for every journal when the ISSN is blank), or with a user id an authorization. */
    public static final class Grant {
        public final String partnerId, partnerName, journalIssn, journalAccessType, userId;
        public final boolean entitled;

        Grant(String partnerId, String partnerName, String journalIssn, String journalAccessType, String userId,
              boolean entitled) {
            this.partnerId = partnerId;
            this.partnerName = partnerName;
            this.journalIssn = journalIssn;
            this.journalAccessType = journalAccessType;
            this.userId = userId;
            this.entitled = entitled;
        }
    }

    private static final SignInServer INSTANCE = new SignInServer();
    private static final List<Grant> PARTNERS = Arrays.asList(
            new Grant("society-1111", "Society of Example Medicine", "1111-1111", "subscribed", null, false),
            new Grant("society-2222", "Example Surgery Society", "2222-2222", "free", null, false),
            new Grant("library", "Example University Library", "", "subscribed", null, false));
    /** User name, password, partner id, user id and the ISSNs the user is authorized for. */
    private static final String[][] USERS = {
            {"member", "member-password", "society-1111", "u-1001", "1111-1111"},
            {"librarian", "library-password", "library", "u-2001", "1111-1111,2222-2222"}};

    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private volatile boolean entitled;

    public static SignInServer getInstance() {
        return INSTANCE;
    }

    /** Only a test calls this: whether the authorizations answered from now on are entitled. */
    public void setEntitled(boolean entitled) {
        this.entitled = entitled;
    }

    public List<Grant> getPartners() {
        return PARTNERS;
    }

    /** The answer: session, idp and userId, the rest analytics values. A refusal is a SecurityException. */
    public Map<String, String> login(String userName, String password, String partnerId) {
        for (String[] user : USERS) {
            if (user[0].equals(userName) && user[1].equals(password) && user[2].equals(partnerId)) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                Map<String, String> answer = new HashMap<>();
                answer.put("session", session);
                answer.put("idp", "stand-in");
                answer.put("userId", user[3]);
                answer.put("partner", partnerId);
                return answer;
            }
        }
        throw new SecurityException("The user name or password is not correct.");
    }

    public List<Grant> getAuthorizations(String userId, String session) {
        String[] user = session == null ? null : sessions.get(session);
        if (user == null || !user[3].equals(userId)) {
            throw new SecurityException("The session has expired; log in again.");
        }
        List<Grant> grants = new ArrayList<>();
        for (Grant partner : PARTNERS) {
            for (String issn : partner.partnerId.equals(user[2]) ? user[4].split(",") : new String[0]) {
                grants.add(new Grant(partner.partnerId, partner.partnerName, issn, partner.journalAccessType, userId, entitled));
            }
        }
        return grants;
    }

    /** The journals the caller's IP address is authorized for: none, "not authenticated". */
    public List<Grant> authenticateIp() {
        return Collections.emptyList();
    }
}
