package com.wellevia.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

/**
 * Stands in for the A+ Japan account service (not rebuilt), which the SDK server proxies for the
 * client ({@code /c/api/APlusJapan/proxy}: an action, its JSON body and, once signed in, the access
 * token). Accounts are kept in memory by email, with a password that the client sends RSA-encrypted
 * under {@link #publicKey()} (the config's {@code thirdAccountConfigBean.apjPublicKey}). Every
 * account change is proven by a six-digit code mailed to the address: the codes are kept where a
 * test reads them ({@link #codeFor}). A sign-in from a device the account has not used waits for
 * such a code (isNeedVerifyCode 1). Each answer is the service's own body
 * {@code {"apjHttpResBody":{"code","msg","data"}}}, code 0 for success.
 */
final class ApjServer {

    private static final class Account {
        String userId;
        String email;
        String password;
        String accessToken;
        final Set<String> devices = new HashSet<>();
    }

    private static KeyPair key;

    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // email -> code last mailed
    private long seq = 1;

    /** One key for the process: making one takes a moment, and every server hands out the same. */
    private static synchronized KeyPair key() {
        if (key == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                key = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return key;
    }

    /** The public key (X.509, Base64) the client encrypts passwords with. */
    String publicKey() {
        return Base64.getEncoder().encodeToString(key().getPublic().getEncoded());
    }

    String codeFor(String email) {
        return codes.get(email);
    }

    /** The current access token of the account, or null. */
    String token(String userId) {
        for (Account a : byEmail.values()) {
            if (a.userId.equals(userId)) {
                return a.accessToken;
            }
        }
        return null;
    }

    JsonObject proxy(String action, String body, String accessToken) {
        JsonObject b = JsonParser.parseString(body).getAsJsonObject();
        Account signedIn = null;
        for (Account a : byEmail.values()) {
            if (accessToken != null && accessToken.equals(a.accessToken)) {
                signedIn = a;
            }
        }
        switch (action) {
            case "sendVerifyCode": {
                String email = signedIn != null ? signedIn.email : field(b, "email");
                if (email == null) {
                    return failure("email missing");
                }
                codes.put(email, String.format("%06d", Math.floorMod(email.hashCode() * 7919L + seq++, 1000000L)));
                return success(null);
            }
            case "register": {
                String email = field(b, "email");
                if (email == null || byEmail.containsKey(email)) {
                    return failure("this email cannot be registered");
                }
                Account a = new Account();
                a.password = password(field(b, "password"));
                if (a.password == null || !usedCode(email, field(b, "vcode"))) {
                    return failure("verification code is wrong");
                }
                a.userId = "apj" + (seq++);
                a.email = email;
                a.devices.add(String.valueOf(field(b, "deviceUdid")));
                byEmail.put(email, a);
                return success(account(a, 0));
            }
            case "login": {
                Account a = byEmail.get(String.valueOf(field(b, "email")));
                if (a == null || !a.password.equals(password(field(b, "password")))) {
                    return failure("wrong email or password");
                }
                a.accessToken = "apjtk" + Long.toHexString(System.nanoTime()) + (seq++);
                return success(account(a, a.devices.contains(String.valueOf(field(b, "deviceUdid"))) ? 0 : 1));
            }
            case "confirmNewDeviceLogin":
                if (signedIn == null || !usedCode(signedIn.email, field(b, "vcode"))) {
                    return failure("verification code is wrong");
                }
                signedIn.devices.add(String.valueOf(field(b, "deviceUdid")));
                return success(account(signedIn, 0));
            case "forgetPassword":
            case "resetPassword": {
                Account a = signedIn != null ? signedIn : byEmail.get(String.valueOf(field(b, "email")));
                if (a == null || password(field(b, "password")) == null || !usedCode(a.email, field(b, "preVcode"))) {
                    return failure("verification code is wrong");
                }
                a.password = password(field(b, "password"));
                return success(null);
            }
            case "resetEmail": {
                String newEmail = field(b, "newEmail");
                if (signedIn == null || newEmail == null || byEmail.containsKey(newEmail)
                        || !usedCode(signedIn.email, field(b, "preVcode")) || !usedCode(newEmail, field(b, "vcode"))) {
                    return failure("verification code is wrong");
                }
                byEmail.remove(signedIn.email);
                signedIn.email = newEmail;
                byEmail.put(newEmail, signedIn);
                return success(account(signedIn, 0));
            }
            default:
                return failure("unknown action " + action);
        }
    }

    private boolean usedCode(String email, String code) {
        String sent = codes.get(email);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(email);
        return true;
    }

    private static String field(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The password the client encrypted, or null when there is none it could have encrypted. */
    private static String password(String encrypted) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key().getPrivate());
            return new String(c.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /** ApjRegisterResultBean. */
    private static JsonObject account(Account a, int needVerifyCode) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", a.userId);
        r.addProperty("accessToken", a.accessToken);
        r.addProperty("userEmail", a.email);
        r.addProperty("isNeedVerifyCode", needVerifyCode);
        r.addProperty("userStatus", 1);
        return r;
    }

    private static JsonObject success(JsonElement data) {
        return body(0, "", data);
    }

    private static JsonObject failure(String message) {
        return body(1, message, null);
    }

    private static JsonObject body(int code, String message, JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("msg", message);
        res.add("data", data);
        JsonObject r = new JsonObject();
        r.add("apjHttpResBody", res);
        return r;
    }
}
