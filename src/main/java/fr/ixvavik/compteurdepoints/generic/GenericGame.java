package fr.ixvavik.compteurdepoints.generic;

import java.util.ArrayList;

/**
 * Parameters and scores of a generic game. playersName and scores are indexed by player.
 */
public class GenericGame {

    public enum CountType { TURN_BY_TURN, CONSTANT, UNDEFINED }

    public enum EndOfGame { NB_TURN, NB_POINTS, NO_END, UNDEFINED }

    public ArrayList<String> playersName = new ArrayList<>();
    public ArrayList<Float> scores = new ArrayList<>();
    /**
     * One flag per step button
     */
    public boolean[] enabledButtons = new boolean[5];
    public CountType countType = CountType.UNDEFINED;
    public EndOfGame endGameType = EndOfGame.UNDEFINED;
    public int endGameValue;
    public boolean canChgStepButtons;
    public int nbTurns;

    /**
     * True once the turns or a player's points have reached endGameValue.
     */
    public boolean isFinish() {
        switch (endGameType) {
            case NB_TURN:
                return nbTurns >= endGameValue;
            case NB_POINTS:
                for (Float score : scores) {
                    if (score >= endGameValue)
                        return true;
                }
                return false;
            default:
                return false;
        }
    }
}
