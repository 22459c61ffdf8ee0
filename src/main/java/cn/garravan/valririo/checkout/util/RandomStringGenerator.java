/*
 * Builds strings of a given length from characters picked at random from a fixed alphabet, copied
 * into an array at construction.
 */
package cn.garravan.valririo.checkout.util;

import java.util.Random;

public class RandomStringGenerator {
    private final Random random = new Random();
    private char[] alphabet;

    public RandomStringGenerator(String alphabet){
        this.alphabet = new char[alphabet.length()];

        for (int i = 0; i < alphabet.length(); i++) {
            char ch = alphabet.charAt(i);
            this.alphabet[i] = ch;
        }
    }

    public String generate(int length){
        char[] result = new char[length];
        for (int i = 0; i < result.length; i++) {
            // Each position is drawn uniformly by index, so a character listed twice in the
            // alphabet comes up twice as often; an empty alphabet makes nextInt throw
            // IllegalArgumentException once length is above zero.
            int ind = random.nextInt(alphabet.length);
            char ch = alphabet[ind];
            result[i] = ch;
        }

        return new String(result);
    }
}
