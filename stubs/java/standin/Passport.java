/*
 * Stand-in for the account ("passport") server: register with an SMS verify code (reg1/reg2),
 * log in (login1 gives a secret, login2 checks md5(secret + password)), find and change the
 * password, log out, nickname and head picture. Part of the servers' stand-in, CloudServer.
 */
package standin;

import static standin.CloudServer.md5;
import static standin.CloudServer.required;
import static standin.CloudServer.keyBytes;
import static standin.CloudServer.hexBytes;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.CloudServer.Account;
import standin.CloudServer.Refusal;
import standin.CloudServer.Verification;

class Passport {

	static final int VALID_SECONDS = 300;
	/** The AES keys the app's screens use: register and change password, and find password. */
	static final String REGISTER_KEY = "AES_KEY_PLACEHOLDER";
	static final String FIND_PWD_KEY = "YOUR_SECRET_KEY_";

	static void register(CloudServer s) {
		s.methods.put("reg1", (p, a) -> {
			String user = required(p, "UserName");
			if (s.accounts.containsKey(user)) {
				throw new Refusal(4002, "user exists");
			}
			sendCode(s, user, a);
		});
		s.methods.put("reg2", (p, a) -> {
			String user = required(p, "UserName");
			String password = verifiedPassword(s, user, REGISTER_KEY, required(p, "NewPassword"));
			s.accounts.put(user, new Account(user, password));
		});
		s.methods.put("passwd1", (p, a) -> {
			sendCode(s, s.account(required(p, "UserName")).userName, a);
		});
		s.methods.put("passwd2", (p, a) -> {
			Account account = s.account(required(p, "UserName"));
			account.password = verifiedPassword(s, account.userName, FIND_PWD_KEY, required(p, "NewPassword"));
		});
		s.methods.put("login1", (p, a) -> {
			Account account = s.account(required(p, "UserName"));
			account.secret = s.randomText(16);
			a.put("Secret", account.secret);
		});
		s.methods.put("login2", (p, a) -> {
			Account account = s.account(required(p, "UserName"));
			if (account.secret.isEmpty() || !md5(account.secret + account.password).equals(p.get("Password"))) {
				throw new Refusal(4001, "wrong user name or password");
			}
			account.secret = "";
			if (account.token != null) {
				s.tokens.remove(account.token);
				s.replacedTokens.put(account.token, account);
			}
			account.token = s.randomText(32);
			s.tokens.put(account.token, account);
			a.put("AccessToken", account.token);
		});
		s.methods.put("logout", (p, a) -> {
			Account account = s.signedIn(p, null);
			s.tokens.remove(account.token);
			account.token = null;
		});
		s.methods.put("change_pw1", (p, a) -> {
			Account account = s.signedIn(p, "change_pw1");
			Verification v = newVerification(s, account.userName);
			a.put("ValidPeriod", VALID_SECONDS);
			a.put("SecretPrefix", v.prefix);
			a.put("VerifyCode", v.code);
			a.put("Secret", v.secret);
		});
		s.methods.put("change_pw2", (p, a) -> {
			Account account = s.signedIn(p, "change_pw2");
			Verification v = s.verifications.get(account.userName);
			if (v == null || !md5(v.secret + account.password).equals(p.get("Password"))) {
				throw new Refusal(4001, "wrong password");
			}
			account.password = verifiedPassword(s, account.userName, REGISTER_KEY, required(p, "NewPassword"));
		});
		s.methods.put("change_nickname", (p, a) -> {
			s.signedIn(p, "change_nickname").nickname = required(p, "Nickname");
		});
		s.methods.put("change_head_picture", (p, a) -> {
			String picture = required(p, "HeadPicture");
			try {
				java.util.Base64.getMimeDecoder().decode(picture);
			} catch (IllegalArgumentException e) {
				throw new Refusal(4000, "HeadPicture is not base64");
			}
			s.signedIn(p, "change_head_picture").headPicture = picture;
		});
	}

	private static void sendCode(CloudServer s, String user, Map<String, Object> answer) {
		Verification v = newVerification(s, user);
		// The verify code is printed to standard output in this stub, while the account server
		// sends it to the user's phone by SMS; the answer holds only ValidPeriod and SecretPrefix.
		System.out.println("SMS to " + user + ": verify code " + v.code);
		answer.put("ValidPeriod", VALID_SECONDS);
		answer.put("SecretPrefix", v.prefix);
	}

	private static Verification newVerification(CloudServer s, String user) {
		String code = String.format("%04d", s.random.nextInt(10000));
		Verification v = new Verification(code, s.randomText(12), s.randomText(16),
				System.currentTimeMillis() + VALID_SECONDS * 1000L);
		s.verifications.put(user, v);
		return v;
	}

	/**
	 * Undoes the app's hex(AES-CBC(key, iv = prefix + code, code + password))
	 * and checks the code; returns the password.
	 */
	private static String verifiedPassword(CloudServer s, String user, String key, String encrypted) throws Refusal {
		Verification v = s.verifications.get(user);
		if (v == null || v.expires < System.currentTimeMillis()) {
			throw new Refusal(4003, "verify code expired");
		}
		String plain;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"),
					new IvParameterSpec(keyBytes(v.prefix + v.code)));
			plain = new String(cipher.doFinal(hexBytes(encrypted)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new Refusal(4014, "verify code wrong");
		}
		if (!plain.startsWith(v.code)) {
			throw new Refusal(4014, "verify code wrong");
		}
		s.verifications.remove(user);
		return plain.substring(v.code.length());
	}
}
