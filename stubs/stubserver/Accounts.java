package stubserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in server part: the accounts the stand-in server has registered, and the sessions and
 * tokens it issued, shared by its endpoint classes.
 */
class Accounts {

    static class Account {
        final int uid;
        final String name;
        String password;
        String session;
        String token;
        String realName = "";
        String idNumber = "";
        String phone = "";

        Account(int uid, String name, String password) {
            this.uid = uid;
            this.name = name;
            this.password = password;
        }

        /** Adult when the ID number's birth date (digits 7 to 14) is 18 or more years back. */
        boolean adult() {
            if (idNumber.length() != 18) {
                return false;
            }
            int born = Integer.parseInt(idNumber.substring(6, 14));
            int today = Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
            return today - born >= 180000;
        }
    }

    private static final AtomicInteger NEXT_UID = new AtomicInteger(100001);
    private static final Map<String, Account> BY_NAME = new ConcurrentHashMap<>();
    private static final Map<String, Account> BY_SESSION = new ConcurrentHashMap<>();
    private static final Map<String, Account> BY_TOKEN = new ConcurrentHashMap<>();

    /** Makes an account; null when the name is taken. */
    static synchronized Account register(String name, String password) {
        if (BY_NAME.containsKey(name)) {
            return null;
        }
        Account account = new Account(NEXT_UID.getAndIncrement(), name, password);
        BY_NAME.put(name, account);
        return account;
    }

    static Account byName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }

    static Account bySession(String session) {
        return session == null ? null : BY_SESSION.get(session);
    }

    static Account byToken(String token) {
        return token == null ? null : BY_TOKEN.get(token);
    }

    /** A new random id for a session, token or password. */
    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The account whose session id or token this is, when its uid is uid too; else null. */
    static Account loggedIn(String sessionOrToken, String uid) {
        Account a = bySession(sessionOrToken);
        a = a != null ? a : byToken(sessionOrToken);
        return a != null && String.valueOf(a.uid).equals(uid) ? a : null;
    }

    /** Issues a new session id and token to the account, ending its earlier ones. */
    static synchronized Account logIn(Account account) {
        if (account.session != null) {
            BY_SESSION.remove(account.session);
            BY_TOKEN.remove(account.token);
        }
        account.session = newId();
        account.token = newId();
        BY_SESSION.put(account.session, account);
        BY_TOKEN.put(account.token, account);
        return account;
    }

    /** Ends the account's session and token. */
    static synchronized void logOut(Account account) {
        if (account.session != null) {
            BY_SESSION.remove(account.session);
            BY_TOKEN.remove(account.token);
            account.session = null;
            account.token = null;
        }
    }
}
