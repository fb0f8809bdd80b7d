package nz.co.alvorio.beervana.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers over the private userPreferences file. The pass key is stored AES-encrypted with
 * a per-install key generated on first use.
 */
public class SecurePreferences {

    // Tag for logging
    private static final String TAG = SecurePreferences.class.getSimpleName();

    /**
     * Get the preferences used to store user data.
     *
     * @param context Application context.
     * @return Shared preferences.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Determines if the network is currently available - useful if the application wants to provide
     * a seamless experience without having to deal with network IO.
     *
     * @param context The application context.
     * @return true, if the network is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] allNetworks = connectivityManager.getAllNetworkInfo();
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Requires an active connected network and at least one entry in the full list that
            // reports CONNECTED; a null manager or list counts as offline.
            if (activeNetwork != null && allNetworks != null && activeNetwork.isConnected()) {
                for (NetworkInfo networkInfo : allNetworks) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Generate a 256-bit AES key.
     *
     * @return A 256-bit AES key.
     * @throws NoSuchAlgorithmException
     */
    private static byte[] generateAesKey() throws NoSuchAlgorithmException {
        SecureRandom secureRandom = new SecureRandom();
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        // 256 bits gives a 32-byte key, which Base64 stores as 44 characters plus the newline that
        // Base64.DEFAULT appends.
        keyGenerator.init(256, secureRandom);
        SecretKey secretKey = keyGenerator.generateKey();
        return secretKey.getEncoded();
    }

    /**
     * Encrypt a block of bytes using an AES key.
     *
     * @param aesKey The AES key.
     * @param data The block of bytes.
     * @return The encrypted bytes.
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    private static byte[] encrypt(byte[] aesKey, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
        // The bare "AES" transformation uses the provider's default mode and padding; decrypt must
        // ask for the same string or the bytes will not round-trip.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        return cipher.doFinal(data);
    }

    /**
     * Decrypt a block of bytes using an AES key.
     *
     * @param aesKey The AES key.
     * @param encryptedData The block of bytes.
     * @return The decrypted bytes.
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    private static byte[] decrypt(byte[] aesKey, byte[] encryptedData) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        return cipher.doFinal(encryptedData);
    }

    /**
     * Load the Base64 PASS key from the shared preferences.
     *
     * @param context Application context.
     */
    public static String loadPassKey(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // If nothing was stored this is null, decoding below throws, and null comes back through
        // the fallback.
        String encryptedPassKey = preferences.getString("passKey", null);
        try {
            byte[] aesKey = getOrCreateAesKey(context);
            // getBytes and new String both use the platform default charset, so storing and
            // loading must run with the same one.
            byte[] encryptedPassKeyBytes = Base64.decode(encryptedPassKey.getBytes(), Base64.DEFAULT);
            byte[] passKeyBytes = decrypt(aesKey, encryptedPassKeyBytes);
            return new String(passKeyBytes);
        } catch (Exception e) {
            // On any failure the raw stored string is returned, which matches a value written by
            // the fallback in storePassKey.
            Log.e(TAG, "Could not decrypt.", e);
        }
        // Fallback if decryption failed
        return encryptedPassKey;
    }

    /**
     * Store the PASS in the preferences.
     *
     * @param context Application context.
     * @param passKey The PASS.
     */
    public static void storePassKey(Context context, String passKey) {
        try {
            byte[] aesKey = getOrCreateAesKey(context);
            byte[] passKeyBytes = passKey.getBytes();
            byte[] encryptedPassKeyBytes = encrypt(aesKey, passKeyBytes);
            String encryptedPassKey = Base64.encodeToString(encryptedPassKeyBytes, Base64.DEFAULT);
            SharedPreferences preferences = getPreferences(context);
            preferences.edit().putString("passKey", encryptedPassKey).commit();
        } catch (Exception e) {
            Log.e(TAG, "Could not encrypt.", e);
            SharedPreferences preferences = getPreferences(context);
            // Keeps the value in its raw form so it is not lost; loadPassKey hands it back when
            // decryption fails.
            preferences.edit().putString("passKey", passKey).commit();
        }
    }

    /**
     * Load the User key from the shared preferences.
     *
     * @param context Application context.
     */
    public static String loadUserKey(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Stored as given, without encryption; returns null when none was saved.
        return preferences.getString("userKey", null);
    }

    /**
     * Store the User key in the preferences.
     *
     * @param context Application context.
     * @param userKey The User.
     */
    public static void storeUserKey(Context context, String userKey) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putString("userKey", userKey).commit();
    }

    /**
     * Load the AES key from the shared preferences - if it doesn't exist, create one.
     *
     * @param context Application context.
     * @return The 256-bit AES key.
     * @throws NoSuchAlgorithmException
     */
    private static byte[] getOrCreateAesKey(Context context) throws NoSuchAlgorithmException {
        SharedPreferences preferences = getPreferences(context);
        // The key is created once and then reused. Removing aesKey means a new key is made, and
        // every stored pass key then fails to decrypt, so loadPassKey returns the raw Base64 text.
        if (!preferences.contains("aesKey")) {
            byte[] aesKey = generateAesKey();
            preferences.edit().putString("aesKey",
                    Base64.encodeToString(aesKey, Base64.DEFAULT)).commit();
        }
        // Read back from preferences even right after generation, so both branches return the
        // stored copy.
        return Base64.decode(preferences.getString("aesKey", null),
            Base64.DEFAULT);
    }
}
