/*
 * Skill request built with the name lottery_one and the given config, whose payload is an
 * ApiResponse wrapping a LotteryInfo. getDataType returns that generic type through an anonymous
 * Gson TypeToken, so the type argument survives erasure. validate throws AssistantException when
 * the name or the numbers are empty according to StringUtils. LotteryInfo maps eight JSON keys
 * onto string fields of the same names, and only name and numbers have getters.
 */
package app.core;

import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.annotations.SerializedName;

public class LotteryOneRequest extends SkillRequest<LotteryOneRequest.LotteryInfo> {

    public LotteryOneRequest(JsonObject config) {
        super("lottery_one", config);
    }

    @Override
    public Type getDataType() {
        return new TypeToken<ApiResponse<LotteryInfo>>(){}.getType();
    }

    @Override
    public void validate(LotteryInfo response) {
        // A null response throws NullPointerException here before either check.
        if (StringUtils.isEmpty(response.getName())) {
            throw new AssistantException("no [name]");
        }
        if (StringUtils.isEmpty(response.getNumbers())) {
            throw new AssistantException("no [numbers]");
        }
    }

    public static class LotteryInfo {

        @SerializedName("name")
        private String name;

        @SerializedName("term")
        private String term;

        @SerializedName("currentTerm")
        private String currentTerm;

        @SerializedName("drawingTime")
        private String drawingTime;

        @SerializedName("prizePool")
        private String prizePool;

        @SerializedName("topPrizeNum")
        private String topPrizeNum;

        @SerializedName("topPrizeAvg")
        private String topPrizeAvg;

        @SerializedName("numbers")
        private String numbers;

        public String getName() {
            return name;
        }

        public String getNumbers() {
            return numbers;
        }
    }
}
