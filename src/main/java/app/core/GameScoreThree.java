/*
 * Skill request named "gamescore_three" whose response is parsed by Gson as an ApiResponse
 * wrapping GameScoreInfo. validate first runs the parent's checks. It then rejects data with an
 * empty team group, team logo, team name or score URL by throwing AssistantException.
 */
package app.core;

import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.annotations.SerializedName;

public class GameScoreThree extends SkillRequest<GameScoreThree.GameScoreInfo> {

    public GameScoreThree(JsonObject params) {
        super("gamescore_three", params);
    }

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson knows
        // the envelope holds GameScoreInfo.
        return new TypeToken<ApiResponse<GameScoreInfo>>() {
        }.getType();
    }


    @Override
    public void validate(GameScoreInfo data) {
        // The four string checks run in a fixed order, and only the first empty field is named in
        // the exception.
        super.validate(data);
        if (StringUtils.isEmpty(data.getTeamGroup())) {
            throw new AssistantException("no [TeamGroup]");
        }
        if (StringUtils.isEmpty(data.getTeamLogo())) {
            throw new AssistantException("no [TeamLogo]");
        }
        if (StringUtils.isEmpty(data.getTeamName())) {
            throw new AssistantException("no [TeamName]");
        }
        if (StringUtils.isEmpty(data.getScoreUrl())) {
            // The message calls this field Url, not scoreUrl.
            throw new AssistantException("no [Url]");
        }
    }

    /**
     * Gson maps JSON keys onto the fields through SerializedName. Int fields missing from the JSON
     * stay 0, and none of them are validated.
     */
    public static class GameScoreInfo {
        @SerializedName("gameTitle")
        private String gameTitle;
        @SerializedName("teamName")
        private String teamName;
        @SerializedName("teamLogo")
        private String teamLogo;
        @SerializedName("teamGroup")
        private String teamGroup;
        @SerializedName("teamScore")
        private int teamScore;
        @SerializedName("teamGroupRank")
        private int teamGroupRank;
        @SerializedName("teamWinCount")
        private int teamWinCount;
        @SerializedName("teamLostCount")
        private int teamLostCount;
        @SerializedName("teamPlanishCount")
        private int teamPlanishCount;
        @SerializedName("teamGoals")
        private int teamGoals;
        @SerializedName("teamGoalConceded")
        private int teamGoalConceded;
        @SerializedName("teamGoalDifference")
        private int teamGoalDifference;
        @SerializedName("scoreUrl")
        private String scoreUrl;

        /**
         * Getters exist only for the four fields that validate checks.
         */
        public String getTeamGroup() {
            return teamGroup;
        }

        public String getTeamLogo() {
            return teamLogo;
        }

        public String getTeamName() {
            return teamName;
        }

        public String getScoreUrl() {
            return scoreUrl;
        }
    }
}
