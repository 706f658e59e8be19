// Stand-in for Vault's economy API (see README): only the members DalmeZaPro uses.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    public enum ResponseType {
        /**
         * Vault's enum also has NOT_IMPLEMENTED, which this stub lacks.
         */
        SUCCESS, FAILURE
    }

    public final double amount;
    public final double balance;
    public final ResponseType type;
    public final String errorMessage;

    public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
        this.amount = amount;
        this.balance = balance;
        this.type = type;
        this.errorMessage = errorMessage;
    }

    public boolean transactionSuccess() {
        return type == ResponseType.SUCCESS;
    }
}
