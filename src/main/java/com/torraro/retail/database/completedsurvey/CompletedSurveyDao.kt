/*
 * Declares storage for CompletedSurvey records: insert one, delete one or a list, and read every
 * stored record.
 */
package com.torraro.retail.database.completedsurvey

import com.torraro.retail.models.CompletedSurvey

interface CompletedSurveyDao {
  fun insert(completedSurvey: CompletedSurvey)

  fun delete(completedSurvey: CompletedSurvey)

  fun delete(completedSurvey: List<CompletedSurvey>)

  val all: List<CompletedSurvey>
}
