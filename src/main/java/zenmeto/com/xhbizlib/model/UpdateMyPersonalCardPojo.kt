/*
 * Gson maps the card_id key of a card update reply to cardId.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

data class UpdateMyPersonalCardPojo(
        @SerializedName("card_id")
        var cardId:Long):BasePojo()
