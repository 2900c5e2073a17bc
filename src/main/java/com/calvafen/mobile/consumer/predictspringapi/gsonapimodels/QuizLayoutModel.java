package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

/**
 * The quiz layout from the config's SpecialActions/QuizLayout. Nothing reads its settings yet.
 */
public class QuizLayoutModel {
}
